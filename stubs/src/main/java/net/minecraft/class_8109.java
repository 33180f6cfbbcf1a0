// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** DamageSources: the damage sources of a world. */
public class class_8109 {
	public class_1282 method_48802(class_1657 attacker) { return new class_1282(class_8111.field_42336, attacker, attacker); }
	public class_1282 method_48812(class_1309 attacker) { return new class_1282(class_8111.field_42320, attacker, attacker); }
	public class_1282 method_48811(class_1297 arrow, class_1297 owner) { return new class_1282(class_8111.field_42322, arrow, owner); }
	/**
	 * Always explosion; the game uses player_explosion when both are given.
	 */
	public class_1282 method_48807(class_1297 source, class_1297 attacker) { return new class_1282(class_8111.field_42335, source, attacker); }
	public class_1282 method_48827() { return new class_1282(class_8111.field_42345, null, null); }
	public class_1282 genericKill() { return new class_1282(class_8111.field_51567, null, null); }
}
