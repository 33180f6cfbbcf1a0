// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** StatusEffects. */
public final class class_1294 {
	public static final class_6880<class_1291> field_5904 = of("speed"), field_5905 = of("invisibility"), field_5907 = of("resistance"), field_5912 = of("glowing");

	private static class_6880<class_1291> of(String id) { return class_6880.method_40223(new class_1291(id)); }
	private class_1294() {}
}
