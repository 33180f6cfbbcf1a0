/*
 * Runs the per-raid wave tricks: a bomb carrier on a fuse, short-lived decoy copies, a one-time
 * speed boost once half the wave is down, and an early confusion window. arrived is called as each
 * wave mob appears, defeated as each one dies, and tick once per server tick across all raids.
 * Per-raid progress lives in the State object stored on the Raid, which these methods read and
 * write. clear puts the raid back to its starting state. Timings are kept as absolute server tick
 * numbers, compared against the current tick.
 */
package pelmeno.revenge;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1267;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

final class WaveTricks {
    /**
     * Durations below are in server ticks; each deadline is stored as the current tick plus one of
     * them.
     */
    static final int LOOK_AROUND_TICKS = 200;
    static final int WANDER_TICKS = 100;
    static final int CONFUSION_TICKS = 300;
    static final int FUSE_TICKS = 300;
    static final int BOOST_TICKS = 100;
    static final int DECOY_TICKS = 300;
    /**
     * Fixed modifier ids let each speed bonus be detected, so it is not added twice, and removed
     * by id later.
     */
    static final class_2960 HOT_POTATO_SPEED = class_2960.method_60654("revenge:hot_potato_speed");
    static final class_2960 SECOND_WIND_SPEED = class_2960.method_60654("revenge:second_wind");

    /**
     * Mutable per-raid state for the tricks and the sub-systems they drive; clear resets it
     * between uses.
     */
    static final class State {
        /**
         * Maps each live decoy rider to the tick it expires; insertion order is kept and the size
         * caps decoys at 16.
         */
        final Map<class_1308, Long> decoys = new LinkedHashMap<>();
        /**
         * Links a decoy rider to its decoy mount, so a hit on either one can pop both.
         */
        final Map<class_1308, class_1308> decoyMounts = new LinkedHashMap<>();
        final TacticalModifiers.State tactics = new TacticalModifiers.State();
        final LeashGroups.State leashes = new LeashGroups.State();
        final LagSpikes.State lag = new LagSpikes.State();
        final BuriedArrivals.State buried = new BuriedArrivals.State();
        final Set<class_1308> stageEntrances = new HashSet<>();
        /**
         * The mob holding the bomb, or null; only one carrier exists at a time.
         */
        class_1308 carrier;
        class_1308 fastMount;
        /**
         * The carrier's glow flag before it was made to glow, restored when it hands the bomb on.
         */
        boolean previousGlow;
        boolean started;
        /**
         * Set once the bomb has exploded or has been disarmed for lack of mobs; it stays set until
         * clear.
         */
        boolean bombSpent;
        boolean boosted;
        long fuseUntil;
        long boostUntil;
        long confusedUntil;
        long nextVillageSound;
        /**
         * Counts original arrivals so that only every other one gets a decoy.
         */
        int originalArrivals;
    }

    private final EventManager events;

    WaveTricks(EventManager events) {
        this.events = events;
    }

    /**
     * Treats null, dead and removed mobs the same, so stale references in the raid lists are
     * skipped.
     */
    private static boolean alive(class_1308 mob) {
        return mob != null && mob.method_5805() && !mob.method_31481();
    }

    static boolean confused(Raid raid, long tick) {
        return raid.tricks.started && tick < raid.tricks.confusedUntil;
    }

    /**
     * True during the last WANDER_TICKS of the confusion window: with confusedUntil at 1300, ticks
     * 1200 to 1299 count.
     */
    static boolean wandering(Raid raid, long tick) {
        return confused(raid, tick) && tick >= raid.tricks.confusedUntil - WANDER_TICKS;
    }

    /**
     * The first arrival marks the raid as started and opens the confusion window from that tick.
     * Each arrival can then become the carrier, spawn a decoy, or get the boost that is already
     * running.
     */
    void arrived(class_3222 player, Raid raid, class_1308 mob, boolean original) {
        State state = raid.tricks;
        long tick = raid.level.method_8503().method_3780();

        if (!state.started) {
            state.started = true;
            if (raid.waveModifiers.contains(WaveModifiers.Kind.CONFUSED))
                state.confusedUntil = tick + CONFUSION_TICKS;
        }

        // Only a mob arriving while nobody holds an unspent bomb takes it.
        if (raid.waveModifiers.contains(WaveModifiers.Kind.HOT_POTATO)
                && !state.bombSpent && state.carrier == null)
            carrier(raid, mob);
        TacticalModifiers.arrived(raid, mob);
        LagSpikes.register(raid, mob, tick);
        EntranceEffects.arrived(events, player, raid, mob);

        // The post-increment checks the old count, so the 1st, 3rd, 5th original arrival qualify,
        // and no more while 16 decoys are alive.
        if (original && raid.waveModifiers.contains(WaveModifiers.Kind.SMOKE_AND_MIRRORS)
                && state.originalArrivals++ % 2 == 0 && state.decoys.size() < 16)
            decoy(player, raid, mob, tick);

        // Mobs arriving during an active second wind get the same boost as the mobs already there.
        if (state.boosted && tick < state.boostUntil) {
            boost(mob);
            if (mob.method_5854() instanceof class_1308 mount)
                boost(mount);
        }
    }

    /**
     * Tries up to 12 random spots in a 7 by 7 square around the original, or around its mount. It
     * builds a copy of the rider and mount, tags both as decoys, and spawns it at the first spot
     * with room. If the unit factory returns null, it gives up without further tries.
     */
    private void decoy(class_3222 player, Raid raid, class_1308 original, long tick) {
        class_1308 originalMount = original.method_5854() instanceof class_1308 mount ? mount : null;
        for (int attempt = 0; attempt < 12; attempt++) {
            int x = raid.level.method_8409().method_43048(7) - 3, z = raid.level.method_8409().method_43048(7) - 3;
            // Skips the centre and the four spots next to it; a diagonal such as (1,1) gives 2 and
            // is allowed.
            if (x * x + z * z < 2) continue;
            class_2338 pos = (originalMount == null ? original : originalMount).method_24515().method_10069(x, 0, z);
            if (!raid.level.method_22340(pos)
                    || !raid.level.method_8621().method_11952(pos)) continue;
            var unit = events.spawns.createUnit(player, original.method_5864(), pos, raid.waveModifiers,
                    originalMount == null ? null : originalMount.method_5864());
            if (unit == null) return;
            class_1308 fake = unit.rider();
            class_1308 fakeMount = unit.mount();
            // A bee transport mount is moved to the original mount's height and the fake rider is
            // seated on it again.
            if (fakeMount != null && originalMount != null && fakeMount.method_5752().contains("revenge:bee_transport")) {
                fakeMount.method_5814(fakeMount.method_23317(), originalMount.method_23318(), fakeMount.method_23321());
                fakeMount.method_24201(fake);
            }
            for (class_1308 part : fakeMount == null ? List.of(fake) : List.of(fake, fakeMount)) {
                part.method_5780(EventEntities.DECOY);
                part.method_5738(EventEntities.DOLLS);
                part.method_5738(EventEntities.DOLL_CHILD);
            }
            // A copy that collides at this spot is discarded and the next spot is tried.
            if (!raid.level.method_8587(fake, unit.bounds())) {
                unit.discard();
                continue;
            }
            // Registered before spawning, so that pop below can find and remove a copy that failed
            // to spawn.
            raid.tricks.decoys.put(fake, tick + DECOY_TICKS);
            if (fakeMount != null) raid.tricks.decoyMounts.put(fake, fakeMount);
            events.combat.prepareRaider(fake, player, true, raid);
            TacticalModifiers.copy(raid, original, fake, fakeMount);
            if (fakeMount != null)
                events.combat.prepareRaider(fakeMount, player, false, raid);
            BuriedArrivals.prepare(raid, fake);
            // If either copy fails to spawn, the decoy is removed again.
            if ((fakeMount == null || raid.level.method_8649(fakeMount))
                    && raid.level.method_8649(fake)) {
                LagSpikes.register(raid, fake, tick);
                EntranceEffects.arrived(events, player, raid, fake);
            } else
                pop(raid, fake);
            // At most one decoy per call, whether the spawn worked or not.
            return;
        }
    }

    /**
     * Accepts either a decoy rider or its mount: a mount found as a map value is mapped back to
     * its rider, anything else is treated as the rider. Both parts then get particles, lose their
     * riding link and disco state, and are discarded.
     */
    void pop(Raid raid, class_1308 hit) {
        class_1308 fake = raid.tricks.decoyMounts.entrySet().stream()
                .filter(e -> e.getValue() == hit).map(Map.Entry::getKey).findFirst().orElse(hit);
        class_1308 mount = raid.tricks.decoyMounts.remove(fake);
        raid.tricks.decoys.remove(fake);
        for (class_1308 part : mount == null ? List.of(fake) : List.of(fake, mount)) {
            raid.level.method_14199(class_2398.field_11203, part.method_23317(),
                    part.method_23318() + part.method_17682() / 2.0F, part.method_23321(),
                    12, 0.3, 0.4, 0.3, 0.02);
            part.method_5848();
            EventCombat.clearDisco(part);
            part.method_31472();
        }
    }

    /**
     * The bomb moves on only if the dead mob was the carrier; the second wind check runs on every
     * death.
     */
    void defeated(Raid raid, class_1308 dead) {
        if (!raid.tricks.bombSpent && raid.tricks.carrier == dead) transfer(raid);
        secondWind(raid);
    }

    /**
     * Hands the bomb to a random living raid mob. With none alive it waits while arrivals are
     * still pending and tries again from tick.
     */
    private void transfer(Raid raid) {
        List<class_1308> next = raid.mobs.stream().filter(WaveTricks::alive).toList();
        if (next.isEmpty()) {
            // The bomb is only disarmed once no arrivals are left.
            if (raid.arrivals.isEmpty()) {
                restoreCarrier(raid);
                raid.tricks.carrier = null;
                raid.tricks.bombSpent = true;
            }
            return;
        }
        carrier(raid, next.get(raid.level.method_8409().method_43048(next.size())));
    }

    /**
     * Takes the bomb off the old carrier, then marks the new one with glow and extra speed and
     * plays a sound at its position.
     */
    private void carrier(Raid raid, class_1308 next) {
        restoreCarrier(raid);
        State state = raid.tricks;
        state.carrier = next;
        state.previousGlow = next.method_5851();
        next.method_5834(true);
        // The fuse starts once confusion is over and the carrier is ready.
        state.fuseUntil = Math.max(Math.max(raid.level.method_8503().method_3780(), state.confusedUntil),
                BuriedArrivals.readyAt(raid, next)) + FUSE_TICKS;
        fast(next);
        syncFastMount(raid);
        raid.level.method_8396(null, next.method_24515(), class_3417.field_15079,
                class_3419.field_15251, 0.7F, 1.2F);
    }

    /**
     * Undoes the glow and speed bonus on the current carrier and its tracked mount, but leaves
     * carrier set; callers choose its next value.
     */
    private static void restoreCarrier(Raid raid) {
        State state = raid.tricks;
        if (state.carrier != null) {
            state.carrier.method_5834(state.previousGlow);
            removeFast(state.carrier);
        }
        if (state.fastMount != null)
            removeFast(state.fastMount);
        state.fastMount = null;
    }

    /**
     * Adds the bonus to both speed attributes the mob has, and skips any that already carry it.
     */
    private static void fast(class_1308 mob) {
        for (class_6880<class_1320> type : List.of(class_5134.field_23719,
                class_5134.field_23720)) {
            class_1324 speed = mob.method_5996(type);
            if (speed == null || speed.method_6196(HOT_POTATO_SPEED))
                continue;
            // At least double the base speed; slower mobs are raised to 0.35.
            double current = speed.method_6194();
            // Base 0.1 gives 0.35/0.1 - 1 = 2.5; base 0.25 gives 0.4, raised to the minimum of
            // 1.0. A base of zero or less gets 1.0.
            double extra = current > 0.0 ? Math.max(1.0, 0.35 / current - 1.0) : 1.0;
            speed.method_26835(new class_1322(HOT_POTATO_SPEED, extra,
                    class_1322.class_1323.field_6331));
        }
    }

    private static void removeFast(class_1308 mob) {
        for (class_6880<class_1320> type : List.of(class_5134.field_23719,
                class_5134.field_23720)) {
            class_1324 speed = mob.method_5996(type);
            if (speed != null)
                speed.method_6200(HOT_POTATO_SPEED);
        }
    }

    /**
     * Keeps the speed bonus on whatever the carrier rides now, moving it when the carrier mounts
     * or dismounts.
     */
    private static void syncFastMount(Raid raid) {
        State state = raid.tricks;
        class_1308 current = state.carrier != null
                && state.carrier.method_5854() instanceof class_1308 mount ? mount : null;
        if (state.fastMount == current) return;
        if (state.fastMount != null) removeFast(state.fastMount);
        state.fastMount = current;
        if (current != null) fast(current);
    }

    /**
     * Fires once per raid when at least half of a wave of two or more is defeated and some mob
     * still lives. For example, a wave of 5 needs 3 defeated, since 2 * 2 = 4 is below 5. Living
     * mobs and mounts get the boost.
     */
    private void secondWind(Raid raid) {
        State state = raid.tricks;
        if (state.boosted || !raid.waveModifiers.contains(WaveModifiers.Kind.SECOND_WIND)
                || raid.waveTotal < 2 || raid.defeated * 2 < raid.waveTotal
                || raid.mobs.stream().noneMatch(WaveTricks::alive)) return;
        // boosted stays true after the boost ends, which stops a second trigger; only clear resets
        // it.
        state.boosted = true;
        state.boostUntil = raid.level.method_8503().method_3780() + BOOST_TICKS;
        for (class_1308 mob : raid.mobs)
            if (alive(mob)) {
                boost(mob);
                raid.level.method_14199(class_2398.field_11204, mob.method_23317(),
                        mob.method_23318() + 0.2, mob.method_23321(), 8, 0.3, 0.1, 0.3, 0.02);
            }
        for (class_1308 mount : raid.mounts)
            if (alive(mount)) boost(mount);
    }

    /**
     * Adds a fixed 0.4 speed bonus and skips an attribute that already has it.
     */
    private static void boost(class_1308 mob) {
        for (class_6880<class_1320> type : List.of(class_5134.field_23719,
                class_5134.field_23720)) {
            class_1324 speed = mob.method_5996(type);
            if (speed != null && !speed.method_6196(SECOND_WIND_SPEED))
                speed.method_26835(new class_1322(SECOND_WIND_SPEED, 0.4,
                        class_1322.class_1323.field_6331));
        }
    }

    private static void removeBoost(class_1308 mob) {
        for (class_6880<class_1320> type : List.of(class_5134.field_23719,
                class_5134.field_23720)) {
            class_1324 speed = mob.method_5996(type);
            if (speed != null) speed.method_6200(SECOND_WIND_SPEED);
        }
    }

    /**
     * Iterates a copy of the raids so a raid can be added or removed during the loop. The
     * sub-system ticks and decoy expiry run for every raid. Second wind and the bomb run only for
     * a started raid whose focus player meets the checks below.
     */
    void tick(MinecraftServer server) {
        long tick = server.method_3780();
        for (Raid raid : List.copyOf(events.raids.values())) {
            State state = raid.tricks;
            BuriedArrivals.tick(raid, tick);
            TowerFormations.tick(raid);
            LagSpikes.tick(raid, tick);
            LeashGroups.tick(raid);
            TacticalModifiers.tick(raid);
            // Copies the entries because pop removes them from the map during the loop.
            for (Map.Entry<class_1308, Long> entry : List.copyOf(state.decoys.entrySet()))
                if (!alive(entry.getKey()) || tick >= entry.getValue())
                    pop(raid, entry.getKey());
            if (!state.started) continue;
            class_3222 target = events.focus(raid);
            if (target == null || !target.method_5805() || target.method_37908() != raid.level
                    || raid.level.method_8407() == class_1267.field_5801
                    || !events.rules.allowsEvent(target.method_7337(), target.method_7325(), raid.manualTest)) continue;

            secondWind(raid);
            // Zeroing boostUntil makes this removal run once while boosted stays set.
            if (state.boosted && state.boostUntil > 0L && tick >= state.boostUntil) {
                raid.mobs.forEach(WaveTricks::removeBoost);
                raid.mounts.forEach(WaveTricks::removeBoost);
                state.boostUntil = 0L;
            }

            if (state.bombSpent || state.carrier == null) continue;
            // A carrier that died without going through defeated is replaced here; if nobody can
            // take the bomb this tick, it waits.
            if (!alive(state.carrier)) {
                transfer(raid);
                if (!alive(state.carrier)) continue;
            }
            syncFastMount(raid);
            class_1308 carrier = state.carrier;
            // When the fuse ends the carrier explodes at power 1.5 and is killed if it lived
            // through the blast. bombSpent is not set here; the carrier's death leads to transfer
            // and a new fuse.
            if (tick >= state.fuseUntil) {
                raid.level.method_55117(carrier, null, new PersonalExplosionCalculator(carrier),
                        carrier.method_23317(), carrier.method_23318() + 0.5, carrier.method_23321(), 1.5F, false,
                        class_1937.class_7867.field_40888);
                if (alive(carrier)) carrier.method_5768();
            } else if (tick % 5L == 0L) {
                raid.level.method_14199(class_2398.field_11240, carrier.method_23317(),
                        carrier.method_23318() + carrier.method_17682() + 0.3, carrier.method_23321(), 3,
                        0.2, 0.2, 0.2, 0.015);
                raid.level.method_14199(class_2398.field_11251, carrier.method_23317(),
                        carrier.method_23318() + carrier.method_17682() + 0.3, carrier.method_23321(), 2,
                        0.15, 0.15, 0.15, 0.01);
            }
        }
    }

    /**
     * Pops every decoy, clears the sub-systems, removes all speed bonuses, and resets the flags
     * and timers, so the next arrival starts the tricks again.
     */
    void clear(Raid raid) {
        State state = raid.tricks;
        for (class_1308 fake : List.copyOf(state.decoys.keySet())) pop(raid, fake);
        state.decoys.clear();
        BuriedArrivals.clear(raid);
        LagSpikes.clear(raid);
        state.stageEntrances.clear();
        LeashGroups.clear(raid);
        TowerFormations.clear(raid);
        TacticalModifiers.clear(raid);
        restoreCarrier(raid);
        raid.mobs.forEach(WaveTricks::removeBoost);
        raid.mounts.forEach(WaveTricks::removeBoost);
        state.carrier = null;
        state.started = false;
        state.bombSpent = false;
        state.boosted = false;
        state.fuseUntil = 0;
        state.boostUntil = 0;
        state.confusedUntil = 0;
        state.nextVillageSound = 0;
        state.originalArrivals = 0;
    }
}
