// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** LookControl: turns the head and body toward what the mob looks at. */
public class class_1333 {
	private final class_1308 mob;
	private class_1297 looking;

	public class_1333(class_1308 mob) { this.mob = mob; }
	public void method_6226(class_1297 entity, float maxYaw, float maxPitch) { looking = entity; }
	public void method_6231() {
		if (looking == null) return;
		double dx = looking.method_23317() - mob.method_23317(), dz = looking.method_23321() - mob.method_23321();
		mob.field_6241 = (float) Math.toDegrees(Math.atan2(-dx, dz));
		looking = null;
	}
}
