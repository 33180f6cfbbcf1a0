/*
 * Applies each wave modifier kind in the given list to one mob, in list order, by switching on the
 * kind. Some cases pass a string id to method_5780, some add class_1322 entries to values looked
 * up through method_5996, some add class_1293 effects through method_6092, and a few call single
 * setters. Every method_5996 result is checked for null before use and skipped when absent. After
 * the loop, method_6033 is called with the result of method_6063, read after all changes made
 * above.
 */
package pelmeno.revenge;

import java.util.List;
import java.util.Map;

/**
 * Keeps no state of its own; all work happens in the one static method.
 */
final class ModifierEffects {
    /**
     * An empty list runs only the call after the loop, and a repeated kind runs its case again.
     */
    static void applyModifiers(net.minecraft.class_1308 mob, List<WaveModifiers.Kind> modifiers) {
        // Arrow cases don't fall through, and a kind with no case below is skipped.
        for (WaveModifiers.Kind modifier : modifiers) switch (modifier) {
            case HEAVY_HANDS -> mob.method_5780("revenge:heavy_hands");
            case TITAN -> {
                mob.method_5780("revenge:titan");
                // Map.of gives no iteration order, which doesn't matter here since each entry
                // looks up and changes its own value; all four share the id revenge:titan.
                for (var spec : Map.of(net.minecraft.class_5134.field_47760, 2.0, net.minecraft.class_5134.field_23716, 2.0,
                        net.minecraft.class_5134.field_23719, -0.2, net.minecraft.class_5134.field_23720, -0.2).entrySet()) {
                    var attribute = mob.method_5996(spec.getKey());
                    // A null lookup skips only this entry; the other entries in the map still
                    // apply.
                    if (attribute != null) attribute.method_26835(new net.minecraft.class_1322(
                            net.minecraft.class_2960.method_60654("revenge:titan"), spec.getValue(),
                            net.minecraft.class_1322.class_1323.field_6331));
                }
            }
            case SPEED -> mob.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5904, -1, 0, false, true));
            case RESISTANCE -> mob.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5907, -1, 0, false, true));
            case SMALL_FRY -> mob.method_7217(true);
            // REINFORCED and SICK share this body and differ only in amount, 0.3 or -0.25, under
            // the same id revenge:wave_health.
            case REINFORCED, SICK -> {
                var health = mob.method_5996(net.minecraft.class_5134.field_23716);
                if (health != null) health.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:wave_health"),
                        modifier == WaveModifiers.Kind.REINFORCED ? 0.3 : -0.25, net.minecraft.class_1322.class_1323.field_6331));
                // Applied right away with the current method_6063 result; the call after the loop
                // does this again once every kind is handled.
                mob.method_6033(mob.method_6063());
            }
            case RELENTLESS -> {
                var knockback = mob.method_5996(net.minecraft.class_5134.field_23718);
                // The amount fills the gap from the current method_6194 value up to 1, capped at
                // 0.5 and floored at 0: 0.2 gives min(0.5, 0.8) = 0.5, 0.7 gives 0.3, and 1.2
                // gives -0.2, raised to 0.
                if (knockback != null) knockback.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:wave_knockback"),
                        Math.max(0, Math.min(.5, 1 - knockback.method_6194())),
                        net.minecraft.class_1322.class_1323.field_6328));
            }
            case BOUNCY -> mob.method_5780(EventEntities.BOUNCY);
            case BOMBARDMENT -> mob.method_5780(EventEntities.BOMBARDMENT);
            case PEEKABOO -> {
                mob.method_5780(EventEntities.PEEKABOO);
                // Unlike SPEED and RESISTANCE, the last constructor argument here is false.
                mob.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5905, -1, 0, false, false));
                mob.method_5648(true);
            }
            case DINNERBONE -> { mob.method_5665(net.minecraft.class_2561.method_43470("Dinnerbone")); mob.method_5880(false); }
            case STAMPEDE -> {
                mob.method_5780(EventEntities.STAMPEDE);
                var speed = mob.method_5996(net.minecraft.class_5134.field_23719);
                // Uses the shared EventEntities.STAMPEDE_SPEED id rather than one built here from
                // a string.
                if (speed != null) speed.method_26835(new net.minecraft.class_1322(EventEntities.STAMPEDE_SPEED, 0.6,
                        net.minecraft.class_1322.class_1323.field_6331));
            }
            case RUSSIAN_DOLLS -> {
                mob.method_5780(EventEntities.DOLLS);
                // Looked up before the speed loop but applied after it; both speed lookups get
                // -0.25 under the one id revenge:doll_pace.
                var scale = mob.method_5996(net.minecraft.class_5134.field_47760);
                for (var attribute : java.util.List.of(net.minecraft.class_5134.field_23719, net.minecraft.class_5134.field_23720)) {
                    var speed = mob.method_5996(attribute);
                    if (speed != null) speed.method_26835(new net.minecraft.class_1322(
                            net.minecraft.class_2960.method_60654("revenge:doll_pace"), -.25,
                            net.minecraft.class_1322.class_1323.field_6331));
                }
                if (scale != null) scale.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:doll_size"), .5,
                        net.minecraft.class_1322.class_1323.field_6331));
            }
            case DISCO -> {
                mob.method_5780(EventEntities.DISCO);
                mob.method_5834(true);
            }
            case BIG -> {
                var scale = mob.method_5996(net.minecraft.class_5134.field_47760);
                if (scale != null) scale.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:wave_scale"), 0.5,
                        net.minecraft.class_1322.class_1323.field_6331));
            }
            case TOWER -> mob.method_5780("revenge:tower");
            case GLASS_CANNON -> {
                mob.method_5780("revenge:glass_cannon");
                var health = mob.method_5996(net.minecraft.class_5134.field_23716);
                if (health != null) health.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:glass_cannon"), -0.5,
                        net.minecraft.class_1322.class_1323.field_6331));
            }
            case MOONWALK -> {
                // Same pattern as RUSSIAN_DOLLS: both lookups get -0.2 under the one id
                // revenge:moonwalk.
                for (var type : java.util.List.of(net.minecraft.class_5134.field_23719, net.minecraft.class_5134.field_23720)) {
                    var speed = mob.method_5996(type);
                    if (speed != null) speed.method_26835(new net.minecraft.class_1322(
                            net.minecraft.class_2960.method_60654("revenge:moonwalk"), -0.2,
                            net.minecraft.class_1322.class_1323.field_6331));
                }
            }
            case OIIA_OIIA -> {
                var scale = mob.method_5996(net.minecraft.class_5134.field_47760);
                // Amount 0 with field_6328, the operation RELENTLESS uses, where the other scale
                // cases use field_6331.
                if (scale != null) scale.method_26835(new net.minecraft.class_1322(
                        net.minecraft.class_2960.method_60654("revenge:oiia_oiia"), 0,
                        net.minecraft.class_1322.class_1323.field_6328));
            }
            case VILLAGE_PEOPLE -> mob.method_5780("revenge:village_people");
        }
        // Runs once after the whole list, so the method_6063 result it passes already reflects
        // every change made in the loop.
        mob.method_6033(mob.method_6063());
    }
}
