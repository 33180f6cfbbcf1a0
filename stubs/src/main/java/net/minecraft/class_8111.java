// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** DamageTypes: keys of the damage types. */
public final class class_8111 {
	public static final class_5321<class_8110> field_42345 = key("fall"), field_42335 = key("explosion"), field_42320 = key("mob_attack"),
		field_42336 = key("player_attack"), field_42322 = key("arrow"), field_51567 = key("generic_kill"), field_42340 = key("out_of_world");

	private static class_5321<class_8110> key(String id) { return class_5321.method_29179(class_7924.field_42534, class_2960.method_60654(id)); }
	private class_8111() {}
}
