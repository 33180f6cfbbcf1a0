/*
 * Lets callers of MoveControlAccess.revengeWait set the shadowed field_6374 to field_6377,
 * overwriting whatever state it held.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1335;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import pelmeno.revenge.MoveControlAccess;

@Mixin(class_1335.class)
public class MoveControlMixin implements MoveControlAccess {
	@Shadow protected class_1335.class_1336 field_6374;

	@Override
	public void revengeWait() {
		field_6374 = class_1335.class_1336.field_6377;
	}
}
