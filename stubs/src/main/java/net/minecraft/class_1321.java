// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** TameableEntity: can sit. */
public class class_1321 extends class_1429 {
	public class_1321(class_1299<?> type, class_1937 world) { super(type, world); }
	private boolean sitting, inSittingPose;
	public void method_24346(boolean value) { sitting = value; }
	public void method_6179(boolean value) { inSittingPose = value; }
}
