// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Tooltip. */
public record class_7919(class_2561 message) {
	public static class_7919 method_47407(class_2561 message) { return new class_7919(message); }
}
