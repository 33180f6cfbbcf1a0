// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** FluidState. */
public record class_3610(boolean isWater) {
	public static final class_3610 EMPTY = new class_3610(false), WATER = new class_3610(true);
	public boolean method_15769() { return !isWater; }
}
