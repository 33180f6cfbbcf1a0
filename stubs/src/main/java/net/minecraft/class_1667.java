// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ArrowEntity. */
public class class_1667 extends class_1676 {
	public class_1667(class_1299<?> type, class_1937 world) { super(type, world); }
	@Override protected void onEntityHit(class_1297 entity) {
		entity.method_5643(world.method_48963().method_48811(this, method_24921()), (float) Math.ceil(2.0 * Math.sqrt(velocity.method_1027())));
	}
}
