/*
 * Changes two behaviours of the targeted class for entities that Revenge.isRaider accepts: the
 * explosion call inside method_7006 is rerouted, and method_7001 is cancelled at its head.
 * Non-raiders pass through to the original explosion call unchanged.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1548;
import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pelmeno.revenge.PersonalExplosionCalculator;
import pelmeno.revenge.Revenge;

@Mixin(class_1548.class)
public class CreeperEventMixin {
	@Redirect(method = "method_7006", at = @At(
		value = "INVOKE",
		target = "Lnet/minecraft/class_1937;method_8437(Lnet/minecraft/class_1297;DDDFLnet/minecraft/class_1937$class_7867;)Lnet/minecraft/class_1927;"
	))
	private class_1927 revengePersonalBlast(
		class_1937 level, class_1297 source, double x, double y, double z,
		float power, class_1937.class_7867 interaction) {
		// Non-raiders get the exact original call, including the interaction value passed in.
		if (!Revenge.isRaider(source)) return level.method_8437(source, x, y, z, power, interaction);
		PersonalExplosionCalculator calculator = new PersonalExplosionCalculator(source);
		// Raiders explode through a PersonalExplosionCalculator built from the source, with the
		// boolean argument false and a fixed interaction value in place of the one passed in.
		return level.method_55117(source, null, calculator, x, y, z, power, false,
			class_1937.class_7867.field_40888);
	}

	@Inject(method = "method_7001", at = @At("HEAD"), cancellable = true)
	private void revengeNoModifierCloud(CallbackInfo ci) {
		// For raiders the whole method is skipped.
		if (Revenge.isRaider((class_1297) (Object) this)) ci.cancel();
	}
}
