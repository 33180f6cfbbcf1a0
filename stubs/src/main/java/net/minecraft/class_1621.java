// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SlimeEntity: hops toward where it faces; a big one splits into smaller ones when it dies. */
public class class_1621 extends class_1308 implements class_1569 {
	private int size = 1;

	public class_1621(class_1299<?> type, class_1937 world) { super(type, world); method_7161(2, true); }
	@Override protected class_1335 createMoveControl() { return new class_1625(this); }
	public int method_7152() { return size; }
	/**
	 * Unlike Minecraft, size is not clamped to 1 through 127 and attack damage is not set to the
	 * size; health and speed follow Minecraft's formulas.
	 */
	public void method_7161(int value, boolean heal) {
		size = value;
		method_5996(class_5134.field_23716).method_6192(value * value);
		method_5996(class_5134.field_23719).method_6192(0.2 + 0.1 * value);
		if (heal) method_6033(method_6063());
	}
	@Override public float method_17681() { return super.method_17681() * size; }
	@Override public float method_17682() { return super.method_17682() * size; }
	@Override public void method_5650(class_5529 reason) {
		int parts = this.method_7152();
		if (!world.method_8608() && parts > 1 && !method_5805() && reason == class_5529.field_26998)
			for (int i = 0; i < 2 + world.method_8409().method_43048(3); i++) {
				class_1621 child = (class_1621) type.method_5883(world);
				child.method_7161(parts / 2, true);
				child.method_5808(method_23317() + (i % 2 - 0.5) * parts / 4.0, method_23318(), method_23321() + (i / 2 - 0.5) * parts / 4.0, 0, 0);
				world.method_8649(child);
			}
		super.method_5650(reason);
	}

	/** SlimeMoveControl: turns to a yaw and hops forward while asked to move. */
	static class class_1625 extends class_1335 {
		private float targetYaw;
		private boolean jumpOften;
		private int ticksUntilJump;

		class_1625(class_1621 slime) { super(slime); }
		void method_7165(float yaw, boolean often) { targetYaw = yaw; jumpOften = often; }
		void method_7164(double speed) { field_6372 = speed; field_6374 = class_1336.field_6378; }
		@Override public void method_6240() {
			field_6371.method_36456(targetYaw);
			if (field_6374 != class_1336.field_6378) return;
			field_6374 = class_1336.field_6377;
			boolean hop = field_6371.method_24828() && ticksUntilJump-- <= 0;
			if (hop) { ticksUntilJump = jumpOften ? 3 : 10; field_6371.method_5993().method_6233(); }
			if (hop || !field_6371.method_24828()) {
				double yaw = Math.toRadians(targetYaw);
				field_6371.walkToward(field_6371.method_23317() - Math.sin(yaw) * 2, field_6371.method_23318(), field_6371.method_23321() + Math.cos(yaw) * 2, field_6372);
			}
		}
	}
}
