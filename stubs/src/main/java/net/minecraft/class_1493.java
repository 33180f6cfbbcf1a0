// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** WolfEntity. */
public class class_1493 extends class_1321 implements class_5354 {
	public class_1493(class_1299<?> type, class_1937 world) { super(type, world); }
}
