// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** VillagerEntity. */
public class class_1646 extends class_1308 {
	public class_1646(class_1299<?> type, class_1937 world) { super(type, world); }
}
