/*
 * Replaces the float amount at the start of method_5643 with what Revenge.attackDamage returns for
 * the damage source and that amount, so the rest of the method sees only the new value.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pelmeno.revenge.Revenge;

@Mixin(class_3222.class)
public class TitanDamageMixin {
	@ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true)
	private float revengeTitanDamage(float amount, class_1282 source, float original) {
		return Revenge.attackDamage(source, amount);
	}
}
