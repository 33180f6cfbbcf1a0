// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ChickenEntity. */
public class class_1428 extends class_1429 {
	public class_1428(class_1299<?> type, class_1937 world) { super(type, world); }
}
