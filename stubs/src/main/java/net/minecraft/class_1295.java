// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** AreaEffectCloudEntity: lingers for a while. */
public class class_1295 extends class_1297 {
	public class_1295(class_1299<?> type, class_1937 world) { super(type, world); noGravity = true; }
	/**
	 * Lives a fixed 600 ticks; Minecraft removes the cloud after its own wait time plus duration.
	 */
	@Override public void method_5773() { if (++age > 600) method_31472(); }
}
