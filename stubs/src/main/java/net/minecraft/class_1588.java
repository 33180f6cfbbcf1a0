// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** HostileEntity. */
public class class_1588 extends class_1308 implements class_1569 {
	public class_1588(class_1299<?> type, class_1937 world) { super(type, world); }
}
