// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Heightmap. */
public final class class_2902 {
	/** Type. */
	public enum class_2903 { field_13194, field_13202, field_13195, field_13200, field_13197, field_13203 }
}
