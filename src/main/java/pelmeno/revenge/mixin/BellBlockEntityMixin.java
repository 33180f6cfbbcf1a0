/*
 * Widens two boolean checks on the targeted class so that living raiders, as Revenge.isRaider
 * decides, also count: one scans a list of entities within distance 32 of a position, the other
 * tests a single entity within 48. Both run after the original method and can only turn false into
 * true, never the reverse.
 */
package pelmeno.revenge.mixin;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_3721;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pelmeno.revenge.Revenge;

@Mixin(class_3721.class)
public class BellBlockEntityMixin {
	@Inject(method = "method_20523", at = @At("RETURN"), cancellable = true)
	private static void revengeResonance(
		class_2338 pos, List<class_1309> entities, CallbackInfoReturnable<Boolean> cir) {
		// A true from the original already stands, so the scan is skipped.
		if (cir.getReturnValueZ()) return;
		for (class_1309 entity : entities) {
			// Dead or removed raiders are ignored.
			if (!Revenge.isRaider(entity) || !entity.method_5805() || entity.method_31481()) continue;
			if (pos.method_19769(entity.method_19538(), 32.0D)) {
				// The first qualifying raider decides, and the rest of the list is not checked.
				cir.setReturnValue(true);
				return;
			}
		}
	}

	@Inject(method = "method_20518", at = @At("RETURN"), cancellable = true)
	private static void revengeHighlight(
		class_2338 pos, class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
		if (!cir.getReturnValueZ() && Revenge.isRaider(entity) && entity.method_5805()
			&& !entity.method_31481() && pos.method_19769(entity.method_19538(), 48.0D)) cir.setReturnValue(true);
	}
}
