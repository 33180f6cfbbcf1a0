// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.UUID;

/** ItemEntity: a dropped stack. */
public class class_1542 extends class_1297 {
	private final class_1799 stack;
	private UUID owner;
	private int pickupDelay = 10;

	/**
	 * Leaves the item still; Minecraft's constructor gives it a small random velocity.
	 */
	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) { super(class_1299.field_6052, world); this.stack = stack; method_5814(x, y, z); }
	public void method_6975() { pickupDelay = 0; }
	public void method_48349(UUID id) { owner = id; }
	public UUID owner() { return owner; }
	@Override public void method_5773() { super.method_5773(); if (pickupDelay > 0) pickupDelay--; if (age > 6000) method_31472(); }
}
