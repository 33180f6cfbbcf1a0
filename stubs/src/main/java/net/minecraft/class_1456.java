// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** PolarBearEntity. */
public class class_1456 extends class_1429 implements class_5354 {
	public class_1456(class_1299<?> type, class_1937 world) { super(type, world); }
}
