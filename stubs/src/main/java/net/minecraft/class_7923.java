// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Registries: the built-in registries. */
public final class class_7923 {
	public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("entity_type", "entity_type", "minecraft:pig");
	public static final class_7922<class_1792> field_41178 = new class_7922<>("item", "item", "minecraft:air");
	public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event", "sound_event");

	static { class_1299.bootstrap(); class_1802.bootstrap(); class_3417.bootstrap(); }
	private class_7923() {}
}
