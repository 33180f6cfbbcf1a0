// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ParticleTypes. */
public final class class_2398 {
	public static final class_2396<class_2394> field_11203 = new class_2396<>("poof"), field_11204 = new class_2396<>("cloud"), field_11240 = new class_2396<>("flame"), field_11251 = new class_2396<>("smoke");
	public static final class_2396<class_2388> field_11217 = new class_2396<>("block");

	private class_2398() {}
}
