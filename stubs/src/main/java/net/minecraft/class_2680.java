// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BlockState: the few kinds of block the flat stand-in world has. */
public final class class_2680 {
	public static final class_2680 AIR = new class_2680("air", false, false), STONE = new class_2680("stone", true, false), GRASS = new class_2680("grass_block", true, false),
		SAND = new class_2680("sand", true, false), WATER = new class_2680("water", false, true), BEDROCK = new class_2680("bedrock", true, false);
	private final String id;
	private final boolean solid, water;

	private class_2680(String id, boolean solid, boolean water) { this.id = id; this.solid = solid; this.water = water; }
	public boolean solid() { return solid; }
	public class_3610 fluid() { return water ? class_3610.WATER : class_3610.EMPTY; }
	public boolean method_26215() { return this == AIR; }
	public boolean method_26216(class_1922 world, class_2338 pos) { return solid; }
	public class_2498 method_26231() { return new class_2498(new class_3414(class_2960.method_60654("block." + id + ".break"))); }
	@Override public String toString() { return "Block{minecraft:" + id + "}"; }
}
