// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** WorldBorder: a square around the origin. */
public class class_2784 {
	private double size = 59999968;
	public boolean method_11952(class_2338 pos) { return Math.abs(pos.method_10263() + 0.5) < size / 2 && Math.abs(pos.method_10260() + 0.5) < size / 2; }
	public void method_11969(double value) { size = value; }
}
