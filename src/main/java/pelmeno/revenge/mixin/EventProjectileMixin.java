/*
 * After the original check in method_26958 returns, forces false for a projectile that has a
 * target recorded by Revenge.projectileTarget when Revenge.mayAttack rejects the candidate.
 * Projectiles without a recorded target, and candidates that mayAttack allows, keep the original
 * result, so this can turn true into false but never false into true.
 */
package pelmeno.revenge.mixin;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pelmeno.revenge.Revenge;

@Mixin(class_1676.class)
public class EventProjectileMixin {
	@Inject(method = "method_26958", at = @At("RETURN"), cancellable = true)
	private void revengeOnlyTarget(class_1297 candidate, CallbackInfoReturnable<Boolean> cir) {
		UUID target = Revenge.projectileTarget((class_1676) (Object) this);
		if (target != null && !Revenge.mayAttack((class_1676) (Object) this, candidate))
			cir.setReturnValue(false);
	}
}
