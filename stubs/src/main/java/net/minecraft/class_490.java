// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** InventoryScreen: only its entity portrait, drawn through the living-entity renderer. */
public final class class_490 {
	public static void method_48472(class_332 context, float x, float y, float size, Vector3f offset, Quaternionf rotation, Quaternionf camera, class_1309 entity) {
		class_4587 matrices = new class_4587();
		matrices.method_22907(rotation);
		class_922.Drawn drawn = class_310.method_1551().renderer.render(entity, 1.0F, matrices);
		context.add("entity", String.valueOf(class_7923.field_41177.method_10221(entity.method_5864())), (int) x, (int) y, drawn.upsideDown() ? 1 : 0);
	}
	private class_490() {}
}
