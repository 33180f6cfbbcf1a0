// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import org.joml.Vector3f;

/** LivingEntityRenderer: no drawing here; it sets up each entity's transform and records where the entity faces and whether it is upside down. */
public class class_922<T extends class_1309, M> {
	/** What the last frame drew: entity id, facing yaw in degrees, upside down. */
	public record Drawn(int id, float yaw, boolean upsideDown) {}

	public Drawn render(T entity, float tickDelta, class_4587 matrices) {
		matrices.method_22903();
		method_4058(entity, matrices, entity.age + tickDelta, entity.field_6283, tickDelta, 1.0F);
		Vector3f forward = matrices.peek().transformDirection(new Vector3f(0, 0, 1)), up = matrices.peek().transformDirection(new Vector3f(0, 1, 0));
		matrices.method_22909();
		return new Drawn(entity.method_5628(), (float) Math.toDegrees(Math.atan2(forward.x, -forward.z)), up.y < 0);
	}
	protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta, float scale) {
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
		String name = entity.method_5797() == null ? "" : entity.method_5797().getString();
		if (name.equals("Dinnerbone") || name.equals("Grumm")) matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
	}
}
