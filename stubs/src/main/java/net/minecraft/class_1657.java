// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.UUID;

/** PlayerEntity: a name, an inventory, experience and a game mode. */
public abstract class class_1657 extends class_1309 {
	private final String name;
	protected final class_1661 inventory = new class_1661();
	public int totalExperience;

	protected class_1657(class_1937 world, String name, UUID id) { super(class_1299.field_6097, world); this.name = name; uuid = id; }
	public class_1661 method_31548() { return inventory; }
	public void method_7255(int xp) { totalExperience += xp; }
	public abstract boolean method_7337();
	public void method_43496(class_2561 message) {}
	@Override public class_2561 method_5477() { return class_2561.method_43470(name); }
	@Override public String method_5820() { return name; }
	@Override protected boolean invulnerableTo(class_1282 source) { return super.invulnerableTo(source) || (method_7337() || method_7325()) && !source.bypassesInvulnerability(); }
}
