// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** DamageSource: a damage type, the attacker and the direct source. */
public class class_1282 {
	private final class_5321<class_8110> type;
	private final class_1297 source, attacker;

	public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) { this.type = type; this.source = source; this.attacker = attacker; }
	public class_1297 method_5529() { return attacker; }
	public boolean method_49708(class_5321<class_8110> key) { return type.equals(key); }
	public boolean bypassesInvulnerability() { return type.equals(class_8111.field_51567) || type.equals(class_8111.field_42340); }
	public boolean knocksBack() { return attacker != null && !type.equals(class_8111.field_42345) && !type.equals(class_8111.field_42335); }
	public String name() { return type.method_29177().method_12832(); }
	@Override public String toString() { return "DamageSource(" + type.method_29177() + ")"; }
}
