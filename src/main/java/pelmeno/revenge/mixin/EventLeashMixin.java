/*
 * Rewrites the second boolean argument of method_5932 on entry: it stays true only if it was true
 * and the mob is not a raider whose method_5752 set contains revenge:event_leash, so tagged
 * raiders always get false.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pelmeno.revenge.Revenge;

@Mixin(class_1308.class)
public class EventLeashMixin {
	@ModifyVariable(method = "method_5932", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private boolean revengeNoGeneratedDrops(boolean drop) {
		class_1308 mob = (class_1308) (Object) this;
		return drop && (!Revenge.isRaider(mob)
			|| !mob.method_5752().contains("revenge:event_leash"));
	}
}
