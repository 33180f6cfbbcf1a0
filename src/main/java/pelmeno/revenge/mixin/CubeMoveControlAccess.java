/*
 * Mixin invoker interface exposing two methods of class_1621$class_1625 under new names: one takes
 * a direction and a jump flag, the other takes a speed.
 */
package pelmeno.revenge.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net/minecraft/class_1621$class_1625")
public interface CubeMoveControlAccess {
	@Invoker("method_7165")
	void revengeDirection(float direction, boolean jumpOften);

	@Invoker("method_7164")
	void revengeMovement(double speed);
}
