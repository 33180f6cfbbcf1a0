/*
 * Adds a per-mob float field to the targeted mob class and exposes it through BuriedVisual's
 * getter and setter; it starts at 0 and holds whatever the last setter call stored.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pelmeno.revenge.BuriedVisual;

@Mixin(class_1308.class)
public class BuriedMobMixin implements BuriedVisual {
	@Unique private float revengeBuriedOffset;

	@Override
	public float revengeBuriedOffset() {
		return revengeBuriedOffset;
	}

	@Override
	public void revengeBuriedOffset(float offset) {
		revengeBuriedOffset = offset;
	}
}
