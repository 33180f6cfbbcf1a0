// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Formatting: the chat colours. */
public enum class_124 {
	/**
	 * Only the sixteen colours; Minecraft's enum also holds the style codes and reset.
	 */
	field_1074, field_1058, field_1077, field_1062, field_1079, field_1064, field_1065, field_1080,
	field_1063, field_1078, field_1060, field_1075, field_1061, field_1076, field_1054, field_1068
}
