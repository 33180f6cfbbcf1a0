/*
 * On the client, this code adds rotations to the pose stack at the end of class_922's method_4058.
 * It treats attribute modifiers on the entity as flags: one modifier id turns the entity 180
 * degrees, and the other spins it continually as its age grows.
 */
package pelmeno.revenge.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5134;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class MoonwalkRenderMixin {
	@Inject(method = "method_4058", at = @At("TAIL"))
	private void revengeMoonwalk(
		class_1309 entity, class_4587 poses,
		float age, float rotation, float delta, float scale, CallbackInfo ci) {
		class_1324 speed =
			entity.method_5996(class_5134.field_23719);
		// Unmounted entities carrying the moonwalk speed modifier are drawn facing backwards
		if (!entity.method_5765() && speed != null && speed.method_6196(
			class_2960.method_60654("revenge:moonwalk"))) {
			// Turns the pose 180 degrees about class_7833.field_40716; because the injection is at
			// TAIL, this comes after the method's own transforms.
			poses.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
		}
		class_1324 size = entity.method_5996(class_5134.field_47760);
		// A null attribute skips the check. The spin angle grows 36 degrees per unit of age and
		// wraps at 360, so age 12.5 gives 450 % 360 = 90, one full turn every 10 units.
		if (size != null && size.method_6196(class_2960.method_60654("revenge:oiia_oiia")))
			poses.method_22907(class_7833.field_40716.rotationDegrees(age * 36.0F % 360.0F));
	}
}
