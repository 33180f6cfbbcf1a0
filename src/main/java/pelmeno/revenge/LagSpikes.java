/*
 * Runs the Bad Connection cycle for each unit, where a unit is a root vehicle with everything
 * riding it. register schedules a unit and maps its parts to it. tick re-roots parts whose mount
 * died and drops units with no living part. It then moves each unit from waiting to frozen for
 * FREEZE_TICKS, to boosted for BOOST_TICKS, and back to waiting. All state lives in
 * raid.tricks.lag, and clear undoes the boosts and empties it.
 */
package pelmeno.revenge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/** Bad Connection: each unit freezes for a second, then runs 60% faster for two, again and again at staggered times. */
final class LagSpikes {
    static final int FREEZE_TICKS = 20;
    static final int BOOST_TICKS = 40;
    /**
     * Id of the speed modifier; removing by this id before adding keeps at most one copy on each
     * attribute.
     */
    static final class_2960 LAG_SPEED = class_2960.method_60654("revenge:bad_connection");

    static final class State {
        final Map<class_1297, Long> nextSpike = new LinkedHashMap<>();
        final Map<class_1297, Long> frozenUntil = new HashMap<>();
        final Map<class_1297, Long> boostedUntil = new HashMap<>();
        /** Each part (rider, mount, tower member) and the unit it belongs to. */
        final Map<class_1297, class_1297> units = new LinkedHashMap<>();
    }

    // A mounted unit is its root vehicle, so rider and mount pause together.
    static void register(Raid raid, class_1308 mob, long tick) {
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.BAD_CONNECTION)) return;
        class_1297 unit = mob.method_5668();
        // putIfAbsent keeps the schedule of a unit already known, so registering its rider later
        // changes nothing; at tick 1000 the first spike falls at 1020 to 1099.
        raid.tricks.lag.nextSpike.putIfAbsent(unit, tick + 20L + raid.level.method_8409().method_43048(80));
        // Every part, the unit itself and passengers at any depth, points at the root; a part
        // registered again is overwritten.
        unit.method_24204().forEach(part -> raid.tricks.lag.units.put(part, unit));
    }

    static boolean paused(Raid raid, class_1297 entity) {
        // Looks up the root, so a rider of a frozen mount also reads as paused; a boosted unit is
        // not paused.
        return raid.tricks.lag.frozenUntil.containsKey(entity.method_5668());
    }

    static void tick(Raid raid, long tick) {
        State state = raid.tricks.lag;
        // A part whose mount or tower base died goes on under its new root, with the timers of the unit it left.
        state.units.keySet().removeIf(part -> !part.method_5805() || part.method_31481());
        state.units.replaceAll((part, unit) -> {
            class_1297 root = part.method_5668();
            if (root == unit) return unit;
            // A new root that already has its own schedule keeps it; only an unscheduled root
            // inherits copies of the old unit's timers.
            if (!state.nextSpike.containsKey(root))
                for (Map<class_1297, Long> timer : List.of(state.nextSpike, state.frozenUntil, state.boostedUntil))
                    if (timer.containsKey(unit)) timer.put(root, timer.get(unit));
            // Sets the part's modifier, and that of anything riding it, to match whether its new
            // root is boosted.
            boost(part, state.boostedUntil.containsKey(root));
            return root;
        });
        // Units still owned by at least one living part; a scheduled unit missing here has lost
        // all its parts, so its timers are dropped below.
        Set<class_1297> kept = Set.copyOf(state.units.values());
        for (class_1297 unit : List.copyOf(state.nextSpike.keySet())) {
            if (!kept.contains(unit)) {
                state.nextSpike.remove(unit);
                state.frozenUntil.remove(unit);
                state.boostedUntil.remove(unit);
                continue;
            }
            Long frozen = state.frozenUntil.get(unit), boosted = state.boostedUntil.get(unit);
            // Order of states: frozen and due, still frozen, boosted and due, waiting and due. For
            // example, a spike at 1050 freezes the unit until 1070 and boosts it until 1110, then
            // it waits for a new spike at 1170 to 1269.
            if (frozen != null && tick >= frozen) {
                state.frozenUntil.remove(unit);
                boost(unit, true);
                state.boostedUntil.put(unit, tick + BOOST_TICKS);
            } else if (frozen != null) {
                // Freezing is reapplied every frozen tick, so pathing or a jump started since is
                // stopped again.
                unit.method_24204().forEach(LagSpikes::freeze);
            } else if (boosted != null && tick >= boosted) {
                state.boostedUntil.remove(unit);
                boost(unit, false);
                state.nextSpike.put(unit, tick + 60L + raid.level.method_8409().method_43048(100));
            } else if (boosted == null && tick >= state.nextSpike.get(unit)) {
                // Reached only when not frozen, not boosted and due; the boosted check keeps the
                // past spike time from freezing a unit mid-boost.
                state.frozenUntil.put(unit, tick + FREEZE_TICKS);
                unit.method_24204().forEach(LagSpikes::freeze);
            }
        }
    }

    private static void freeze(class_1297 part) {
        if (!(part instanceof class_1308 mob)) return;
        mob.method_5942().method_6340();
        ((MoveControlAccess) mob.method_5962()).revengeWait();
        mob.method_6100(false);
        // Horizontal motion is zeroed and upward motion cut, so the mob can still fall but not
        // drift or rise.
        mob.method_18799(new class_243(0.0, Math.min(0.0, mob.method_18798().field_1351), 0.0));
    }

    private static void boost(class_1297 unit, boolean on) {
        unit.method_24204().forEach(part -> {
            if (!(part instanceof class_1308 mob)) return;
            for (class_6880<class_1320> type : List.of(class_5134.field_23719, class_5134.field_23720)) {
                class_1324 speed = mob.method_5996(type);
                if (speed == null) continue;
                // Removing first means on=true never stacks a second modifier and on=false just
                // strips it; attributes the mob lacks are skipped.
                speed.method_6200(LAG_SPEED);
                if (on) speed.method_26835(new class_1322(LAG_SPEED, 0.6, class_1322.class_1323.field_6331));
            }
        });
    }

    static void clear(Raid raid) {
        State state = raid.tricks.lag;
        // Only boosted units need undoing; a freeze leaves nothing to reset once it stops being
        // reapplied.
        state.boostedUntil.keySet().forEach(unit -> boost(unit, false));
        state.nextSpike.clear();
        state.frozenUntil.clear();
        state.boostedUntil.clear();
        state.units.clear();
    }
}
