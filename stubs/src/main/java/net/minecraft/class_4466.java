// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BeeEntity: a flying animal that can be angered. */
public class class_4466 extends class_1429 implements class_5354 {
	public class_4466(class_1299<?> type, class_1937 world) { super(type, world); }
}
