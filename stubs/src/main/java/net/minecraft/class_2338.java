// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BlockPos. */
public class class_2338 {
	private final int x, y, z;

	public class_2338(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public static class_2338 method_49638(class_243 pos) { return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350)); }
	public int method_10263() { return x; }
	public int method_10264() { return y; }
	public int method_10260() { return z; }
	public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
	public class_2338 method_10074() { return method_10069(0, -1, 0); }
	public boolean method_19769(class_243 pos, double distance) { return pos.method_1025(new class_243(x + 0.5, y + 0.5, z + 0.5)) < distance * distance; }
	@Override public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }
	/**
	 * This mixes x, y and z in another order than Minecraft's hash, so hashed collections may
	 * iterate differently.
	 */
	@Override public int hashCode() { return (x * 31 + y) * 31 + z; }
	@Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
