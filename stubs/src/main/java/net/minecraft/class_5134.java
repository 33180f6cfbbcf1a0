// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** EntityAttributes. */
public final class class_5134 {
	public static final class_6880<class_1320> field_23716 = of("generic.max_health", 20, 1, 1024), field_23718 = of("generic.knockback_resistance", 0, 0, 1),
		field_23719 = of("generic.movement_speed", 0.7, 0, 1024), field_23720 = of("generic.flying_speed", 0.4, 0, 1024),
		field_23721 = of("generic.attack_damage", 2, 0, 2048), field_47760 = of("generic.scale", 1, 0.0625, 16);

	private static class_6880<class_1320> of(String id, double fallback, double min, double max) { return class_6880.method_40223(new class_1320(id, fallback, min, max)); }
	private class_5134() {}
}
