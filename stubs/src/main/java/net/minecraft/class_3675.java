// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** InputUtil. */
public final class class_3675 {
	/** Type. */
	public enum class_307 { field_1668, field_1671, field_1672 }
	private class_3675() {}
}
