// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** AbstractSkeletonEntity: shoots arrows when it holds a bow. */
public class class_1547 extends class_1588 implements class_1603 {
	public class_1547(class_1299<?> type, class_1937 world) { super(type, world); method_5673(class_1304.field_6173, class_1802.field_8102.method_7854()); }
	@Override public void method_7105(class_1309 target, float pullProgress) {
		class_1667 arrow = new class_1667(class_1299.field_6122, world);
		arrow.method_7432(this);
		arrow.method_5814(method_23317(), method_23320() - 0.1, method_23321());
		class_243 aim = new class_243(target.method_23317(), target.method_23318() + target.method_17682() / 3.0, target.method_23321()).method_1020(arrow.method_19538());
		arrow.method_18799(aim.method_1019(new class_243(0, Math.sqrt(aim.field_1352 * aim.field_1352 + aim.field_1350 * aim.field_1350) * 0.2, 0)).method_1029().method_1021(1.6));
		world.method_8649(arrow);
	}
}
