/*
 * Explosion behaviour bound to the entity that set it off: it refuses to break every block, and an
 * entity gets the default damage only when Revenge.mayAttack lets the source attack it, otherwise
 * zero.
 */
package pelmeno.revenge;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1927;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5362;

/** A raider's explosion: it breaks no block and hurts only the raid's own targets. */
public class PersonalExplosionCalculator extends class_5362 {
    /**
     * The entity whose attack permission decides who is hurt.
     */
    private final class_1297 source;

    public PersonalExplosionCalculator(class_1297 source) {
        this.source = source;
    }

    @Override
    public boolean method_29554(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float power) {
        return false;
    }

    @Override
    public float method_55115(class_1927 explosion, class_1297 entity) {
        return Revenge.mayAttack(source, entity) ? super.method_55115(explosion, entity) : 0.0F;
    }
}
