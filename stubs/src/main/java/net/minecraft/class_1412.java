// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SwimNavigation: swims. */
public class class_1412 extends class_1408 {
	public class_1412(class_1308 mob) { super(mob); }
}
