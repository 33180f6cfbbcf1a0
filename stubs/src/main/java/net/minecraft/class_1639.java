// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** WitherSkeletonEntity. */
public class class_1639 extends class_1547 {
	/**
	 * Armed here at construction; Minecraft hands out the sword when the mob is initialized at
	 * spawn.
	 */
	public class_1639(class_1299<?> type, class_1937 world) { super(type, world); method_5673(class_1304.field_6173, class_1802.field_8528.method_7854()); }
}
