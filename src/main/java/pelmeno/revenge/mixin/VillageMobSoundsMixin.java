/*
 * Adjusts method_5966 of the targeted mob class for mobs that Revenge.villageVoice accepts: the
 * head injection cancels the call unless Revenge.allowVillageAmbient permits it, and when the call
 * goes ahead, the sound lookup inside returns a fixed sound instead of the mob's own.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pelmeno.revenge.Revenge;

@Mixin(class_1308.class)
public abstract class VillageMobSoundsMixin {
	@Shadow protected abstract class_3414 method_5994();

	@Inject(method = "method_5966", at = @At("HEAD"), cancellable = true)
	private void revengeLimitVillageAmbient(CallbackInfo ci) {
		class_1308 mob = (class_1308) (Object) this;
		// Mobs without a village voice are never cancelled here.
		if (Revenge.villageVoice(mob) && !Revenge.allowVillageAmbient(mob))
			ci.cancel();
	}

	@Redirect(method = "method_5966", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_1308;method_5994()Lnet/minecraft/class_3414;"))
	private class_3414 revengeVillageAmbient(class_1308 mob) {
		// Other mobs still get their normal sound through the shadowed method_5994.
		return Revenge.villageVoice(mob) ? class_3417.field_15175 : method_5994();
	}
}
