/*
 * Inside method_5650 of the targeted class, each call to method_7152 returns 1 when
 * Revenge.hasDollSplit holds for that instance, and the real value otherwise.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1621;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pelmeno.revenge.Revenge;

@Mixin(class_1621.class)
public class DollCubeMixin {
	@Redirect(method = "method_5650", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/class_1621;method_7152()I"))
	private int revengeOwnedDolls(class_1621 slime) {
		return Revenge.hasDollSplit(slime) ? 1 : slime.method_7152();
	}
}
