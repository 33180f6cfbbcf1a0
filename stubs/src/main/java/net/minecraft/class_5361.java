// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** EntityExplosionBehavior: the behaviour of an explosion an entity causes. */
public class class_5361 extends class_5362 {
	private final class_1297 field_25399;

	public class_5361(class_1297 entity) { field_25399 = entity; }
}
