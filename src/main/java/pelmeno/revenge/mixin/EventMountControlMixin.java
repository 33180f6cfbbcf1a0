/*
 * Makes method_5642 return null at once, skipping the original, for event mounts and for raiders
 * whose method_5752 set contains revenge:tower. Because && binds tighter than ||, any event mount
 * qualifies whatever its tags.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pelmeno.revenge.Revenge;

@Mixin(class_1308.class)
public class EventMountControlMixin {
	@Inject(method = "method_5642", at = @At("HEAD"), cancellable = true)
	private void revengeIndependentMount(CallbackInfoReturnable<class_1309> cir) {
		class_1308 self = (class_1308) (Object) this;
		if (Revenge.isEventMount(self) || Revenge.isRaider(self)
			&& self.method_5752().contains("revenge:tower")) cir.setReturnValue(null);
	}
}
