// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** MobNavigation: walks on the ground. */
public class class_1409 extends class_1408 {
	public class_1409(class_1308 mob) { super(mob); }
}
