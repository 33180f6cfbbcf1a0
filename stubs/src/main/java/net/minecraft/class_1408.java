// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;

/** EntityNavigation: follows a straight path of nodes through the move control. */
public abstract class class_1408 {
	protected final class_1308 field_6684;
	protected class_11 field_6681;
	protected double field_6668;

	protected class_1408(class_1308 mob) { field_6684 = mob; }
	public boolean method_6335(class_1297 entity, double speed) { return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed); }
	public boolean method_6337(double x, double y, double z, double speed) { field_6681 = new class_11(List.of(new class_243(x, y, z))); field_6668 = speed; return true; }
	public void method_6340() { field_6681 = null; }
	public class_11 method_6345() { return field_6681; }
	public boolean method_6357() { return field_6681 == null || field_6681.method_46(); }
	public void method_6360() {
		if (method_6357()) return;
		class_243 node = field_6681.method_49(field_6684);
		double dx = node.field_1352 - field_6684.method_23317(), dz = node.field_1350 - field_6684.method_23321();
		if (dx * dx + dz * dz < 0.25) field_6681.method_44();
		else field_6684.method_5962().method_6239(node.field_1352, node.field_1351, node.field_1350, field_6668);
	}
}
