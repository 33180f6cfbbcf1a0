// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** RegistryKeys. */
public final class class_7924 {
	public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60654("dimension"));
	public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(class_2960.method_60654("worldgen/biome"));
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_7923.field_41177.method_46765();
	public static final class_5321<class_2378<class_52>> field_50079 = class_5321.method_29180(class_2960.method_60654("loot_table"));
	public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(class_2960.method_60654("damage_type"));

	private class_7924() {}
}
