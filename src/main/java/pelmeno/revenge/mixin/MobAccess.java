/*
 * Accessor interface: casting a mob of the targeted class to it reads the two class_1355 fields
 * field_6201 and field_6185 directly.
 */
package pelmeno.revenge.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobAccess {
	@Accessor("field_6201")
	class_1355 revengeGoals();

	@Accessor("field_6185")
	class_1355 revengeTargets();
}
