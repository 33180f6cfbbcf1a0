// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ProjectileEntity: flies by its velocity and hits the first entity it may hit. */
public class class_1676 extends class_1297 {
	private class_1297 owner;

	public class_1676(class_1299<?> type, class_1937 world) { super(type, world); }
	public class_1297 method_24921() { return owner; }
	public void method_7432(class_1297 value) { owner = value; }
	protected boolean method_26958(class_1297 entity) { return entity.method_5805() && !entity.method_7325() && entity != owner && (owner == null || entity != owner.method_5854()); }
	protected void onEntityHit(class_1297 entity) {}
	@Override public void method_5773() {
		age++;
		class_243 start = method_19538();
		velocity = new class_243(velocity.field_1352 * 0.99, velocity.field_1351 * 0.99 - 0.05, velocity.field_1350 * 0.99);
		class_238 path = method_5829().method_991(method_5829().method_997(velocity));
		for (class_1297 entity : world.entitiesIn(path)) if (entity != this && method_26958(entity)) { onEntityHit(entity); method_31472(); return; }
		method_33574(start.method_1019(velocity));
		if (world.solidIn(method_5829()) || age > 200) method_31472();
	}
}
