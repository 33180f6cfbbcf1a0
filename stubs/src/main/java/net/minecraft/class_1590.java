// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ZombifiedPiglinEntity. */
public class class_1590 extends class_1588 implements class_5354 {
	public class_1590(class_1299<?> type, class_1937 world) { super(type, world); }
}
