// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** CreeperEntity: a fuse that counts while lit, then an explosion and, with effects on it, a lingering cloud. */
public class class_1548 extends class_1588 {
	private int fuseSpeed = -1, fuse;

	public class_1548(class_1299<?> type, class_1937 world) { super(type, world); }
	public void method_7005(int speed) { fuseSpeed = speed; }
	@Override public void method_5773() {
		if (method_5805() && !world.method_8608()) { fuse = Math.max(0, fuse + fuseSpeed); if (fuse >= 30) method_7006(); }
		if (!removed) super.method_5773();
	}
	private void method_7006() {
		dead = true;
		world.method_8437(this, method_23317(), method_23318(), method_23321(), 3.0F, class_1937.class_7867.field_40890);
		method_5650(class_5529.field_26998);
		method_7001();
	}
	private void method_7001() {
		if (effects().isEmpty()) return;
		class_1295 cloud = new class_1295(class_1299.field_6083, world);
		cloud.method_5814(method_23317(), method_23318(), method_23321());
		world.method_8649(cloud);
	}
}
