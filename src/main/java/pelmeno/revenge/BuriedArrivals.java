/*
 * Holds a raid wave's mobs below ground for a short entrance and then lifts them out. prepare
 * captures a root mob and the class_1308 members streamed from it, saves their two flags, forces
 * both on, and indexes one shared Arrival by root and by each member. tick must then run every
 * server tick: it pins the root, shrinks each part's visual offset and plays ground effects until
 * DURATION passes or the root is gone, then restore puts the saved flags back. Offsets reach
 * clients through BuriedVisual and GuiProtocol.BuriedOffset.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

import pelmeno.revenge.platform.Platform;
import pelmeno.revenge.platform.ServerNetwork;

final class BuriedArrivals {

    /**
     * The offset stays at full depth for this many ticks, and the rise then takes RISE_TICKS, so
     * DURATION is their sum.
     */
    static final int WARNING_TICKS = 20;
    static final int RISE_TICKS = 40;
    static final int DURATION = 60;

    record Part(class_1308 mob, boolean noGravity, boolean invulnerable) {
    }

    record Arrival(
            class_1308 root,
            List<Part> parts,
            class_243 origin,
            class_2680 ground,
            double surfaceY,
            long start,
            float depth) {
    }

    /**
     * units is keyed by root in insertion order for ticking; parts maps each member mob to its
     * shared Arrival so paused and readyAt can look it up directly.
     */
    static final class State {
        final Map<class_1308, Arrival> units = new LinkedHashMap<>();
        final Map<class_1308, Arrival> parts = new HashMap<>();
    }

    static void send(class_3222 observer, class_1308 mob) {
        if (ServerNetwork.canSend(observer, GuiProtocol.BuriedOffset.TYPE)) {
            ServerNetwork.send(observer,
                    new GuiProtocol.BuriedOffset(mob.method_5628(),
                            ((BuriedVisual) mob).revengeBuriedOffset()));
        }
    }

    /**
     * Skips an unchanged offset so nothing is resent, and broadcasts only when the level resolves
     * the mob's id back to this same instance.
     */
    private static void visual(class_1308 mob, float offset) {
        BuriedVisual visual = (BuriedVisual) mob;
        if (visual.revengeBuriedOffset() == offset) {
            return;
        }
        visual.revengeBuriedOffset(offset);
        if (mob.method_37908().method_8469(mob.method_5628()) == mob) {
            for (class_3222 observer : Platform.tracking(mob)) {
                send(observer, mob);
            }
        }
    }

    static void prepare(Raid raid, class_1308 rider) {
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.BURIED_ALIVE)) {
            return;
        }
        // A rider is grouped under its vehicle when that is a class_1308, so rider and mount rise
        // as one unit and are prepared only once.
        class_1308 root = rider.method_5668() instanceof class_1308 base ? base : rider;
        if (raid.tricks.buried.units.containsKey(root)) {
            return;
        }

        List<Part> parts = new ArrayList<>();
        root.method_24204().filter(class_1308.class::isInstance)
                .map(class_1308.class::cast)
                .forEach(mob -> parts.add(new Part(
                        mob, mob.method_5740(), mob.method_5655())));

        // Look up to three blocks further down for a solid surface.
        class_2338 ground = root.method_24515().method_10074();
        for (int i = 0; i < 3 && !raid.level.method_8320(ground)
                .method_26216(raid.level, ground); i++) {
            ground = ground.method_10074();
        }
        // surfaceY is the top face of the chosen block; if none of the checked blocks passed the
        // test, the last one down is used anyway.
        double surfaceY = ground.method_10264() + 1;
        // Depth is the highest top of any part above the surface plus 0.25; e.g. a part at y 64
        // with height 2 over surfaceY 64 gives 2.25. The root's own top is used if parts is empty.
        float depth = (float) (parts.stream()
                .mapToDouble(p -> p.mob().method_23318() + p.mob().method_17682())
                .max().orElse(root.method_23318() + root.method_17682())
                - surfaceY + 0.25);
        Arrival arrival = new Arrival(
                root, List.copyOf(parts), root.method_19538(),
                raid.level.method_8320(ground), surfaceY,
                raid.level.method_8503().method_3780(), depth);

        raid.tricks.buried.units.put(root, arrival);
        for (Part part : parts) {
            raid.tricks.buried.parts.put(part.mob(), arrival);
            visual(part.mob(), depth);
            // Both flags stay forced on while buried; Part holds the originals so restore can put
            // them back.
            part.mob().method_5875(true);
            part.mob().method_5684(true);
            part.mob().method_18799(class_243.field_1353);
        }
    }

    static boolean paused(Raid raid, class_1297 entity) {
        return raid.tricks.buried.parts.containsKey(entity);
    }

    static long readyAt(Raid raid, class_1308 mob) {
        Arrival arrival = raid.tricks.buried.parts.get(mob);
        // Returns zero for a mob that is not buried, otherwise the tick at which its arrival ends.
        return arrival == null ? 0L : arrival.start() + DURATION;
    }

    /**
     * Loops over a copy so entries can be removed inside the loop without a
     * ConcurrentModificationException.
     */
    static void tick(Raid raid, long tick) {
        for (Map.Entry<class_1308, Arrival> entry
                : List.copyOf(raid.tricks.buried.units.entrySet())) {
            Arrival arrival = entry.getValue();
            long age = tick - arrival.start();
            if (age >= DURATION || !arrival.root().method_5805()
                    || arrival.root().method_31481()) {
                restore(arrival);
                // The two-argument remove drops a part only while it still points at this arrival.
                arrival.parts().forEach(p -> raid.tricks.buried.parts
                        .remove(p.mob(), arrival));
                raid.tricks.buried.units.remove(entry.getKey());
                continue;
            }

            class_1308 root = arrival.root();
            // Snaps the root back to its origin and clears its velocity and navigation every tick
            // so it cannot wander while underground.
            root.method_33574(arrival.origin());
            root.method_18799(class_243.field_1353);
            root.method_5942().method_6340();
            // With depth 2.25, ages 0 to 20 give 2.25 and age 40 gives 1.125; at age 60 restore
            // runs first and sets the offset to 0.
            float offset = arrival.depth()
                    * (1.0F - Math.max(0L, age - WARNING_TICKS) / (float) RISE_TICKS);
            for (Part part : arrival.parts()) {
                visual(part.mob(), offset);
                part.mob().method_18799(class_243.field_1353);
                part.mob().method_5942().method_6340();
                ((MoveControlAccess) part.mob().method_5962()).revengeWait();
                part.mob().method_6100(false);
            }
            // Particles spawn every fourth tick, spread at least 0.4 or half the root's width, and
            // the ground sound plays every tenth tick.
            if (age % 4L == 0L && !arrival.ground().method_26215()) {
                double spread = Math.max(0.4, root.method_17681() / 2.0F);
                raid.level.method_14199(
                        new class_2388(class_2398.field_11217, arrival.ground()),
                        root.method_23317(), arrival.surfaceY() + 0.08, root.method_23321(),
                        12, spread, 0.12, spread, 0.06);
            }
            if (age % 10L == 0L) {
                raid.level.method_8396(null,
                        class_2338.method_49638(arrival.origin()),
                        arrival.ground().method_26231().method_10595(),
                        class_3419.field_15251, 0.45F, 0.7F);
            }
        }
    }

    private static void restore(Arrival arrival) {
        for (Part part : arrival.parts()) {
            visual(part.mob(), 0.0F);
            part.mob().method_5875(part.noGravity());
            part.mob().method_5684(part.invulnerable());
            part.mob().field_6017 = 0.0F;
        }
    }

    static void clear(Raid raid) {
        // Restores every pending arrival before emptying both maps, so no mob keeps its forced
        // flags or a buried offset.
        raid.tricks.buried.units.values().forEach(BuriedArrivals::restore);
        raid.tricks.buried.units.clear();
        raid.tricks.buried.parts.clear();
    }
}
