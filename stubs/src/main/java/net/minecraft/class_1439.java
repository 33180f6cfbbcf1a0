// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** IronGolemEntity. */
public class class_1439 extends class_1308 implements class_5354 {
	public class_1439(class_1299<?> type, class_1937 world) { super(type, world); }
}
