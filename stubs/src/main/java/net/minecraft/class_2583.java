// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Style: only a colour here. */
public record class_2583(Integer color) {
	public static final class_2583 field_24360 = new class_2583(null);
	public class_2583 method_36139(int rgb) { return new class_2583(rgb); }
}
