/*
 * Splits a raid's mobs into two alternating groups while the TAG_TEAM modifier is on, and pauses
 * mobs that are outside the acting group or, under RED_LIGHT, are being looked at by a permitted
 * player. arrived and copy give each mob a group index of 0 or 1 in the raid's shared State and
 * put it on one of two scoreboard teams that decorate creates on first use. active works out which
 * group acts from the server tick count since the first arrival, and waiting and watched together
 * feed paused. tick refreshes the Attacking/Waiting labels, and clear removes the teams and resets
 * State so it can be reused.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2995;
import net.minecraft.class_3222;

final class TacticalModifiers {
    /**
     * Per-raid bookkeeping reached through raid.tricks.tactics; groups keeps insertion order so
     * tick visits mobs in arrival order, teams is indexed by group number, start stays -1 until
     * the first tagged arrival, and next counts assignments so groups alternate.
     */
    static final class State {
        final Map<class_1308, Integer> groups = new LinkedHashMap<>();
        final List<class_268> teams = new ArrayList<>();
        long start = -1;
        int next;
    }

    static void arrived(Raid raid, class_1308 rider) {
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.TAG_TEAM)) return;
        State state = raid.tricks.tactics;
        // Only the first arrival sets the reference tick that active counts turns from; clear sets
        // it back to -1.
        if (state.start < 0) state.start = raid.level.method_8503().method_3780();
        Integer inherited = null;
        if (raid.waveModifiers.contains(WaveModifiers.Kind.TOWER)
                && rider.method_5854() instanceof class_1308 lower) inherited = state.groups.get(lower);
        // Under TOWER a rider whose method_5854 mob already has a group joins that group;
        // otherwise groups alternate by counter, e.g. next values 0, 1, 2 give groups 0, 1, 0.
        int group = inherited == null ? state.next++ % 2 : inherited;
        state.groups.put(rider, group);
        decorate(raid, rider, group);
        // Without TOWER the mount is put in the rider's group here; under TOWER each stacked mob
        // arrives on its own and inherits through the branch above instead.
        if (rider.method_5854() instanceof class_1308 mount && !raid.waveModifiers.contains(WaveModifiers.Kind.TOWER)) {
            state.groups.put(mount, group);
            decorate(raid, mount, group);
        }
    }

    /**
     * The fake and its optional mount get the original's group; an original with no group leaves
     * both undecorated.
     */
    static void copy(Raid raid, class_1308 original, class_1308 fake, class_1308 mount) {
        Integer group = raid.tricks.tactics.groups.get(original);
        if (group == null) return;
        raid.tricks.tactics.groups.put(fake, group);
        decorate(raid, fake, group);
        if (mount != null) {
            raid.tricks.tactics.groups.put(mount, group);
            decorate(raid, mount, group);
        }
    }

    /**
     * Both teams are created the first time any mob is decorated, so the team index always matches
     * the group index.
     */
    private static void decorate(Raid raid, class_1308 mob, int group) {
        State state = raid.tricks.tactics;
        class_2995 board = raid.level.method_8503().method_3845();
        while (state.teams.size() < 2) {
            String name;
            // New random names are drawn until one is not already on the scoreboard, so a new team
            // never reuses an existing name.
            do {
                name = EventEntities.DISCO_PREFIX + UUID.randomUUID().toString().substring(0, 12);
            } while (board.method_1153(name) != null);
            class_268 team = board.method_1171(name);
            // The first team created, for group 0, gets field_1061 and the second, for group 1,
            // gets field_1078.
            team.method_1141(state.teams.isEmpty() ? class_124.field_1061 : class_124.field_1078);
            state.teams.add(team);
        }
        board.method_1172(mob.method_5820(), state.teams.get(group));
        mob.method_5834(true);
    }

    static int active(Raid raid) {
        // For example, 250 ticks after the later of start and confusedUntil gives 250 / 100 = 2
        // and 2 % 2 = 0, so group 0 is preferred; a negative gap is clamped to 0.
        State state = raid.tricks.tactics;
        // Groups take turns every 100 ticks; if the preferred group has no living mob, the other one acts.
        int preferred = (int) ((Math.max(0L,
                raid.level.method_8503().method_3780() - Math.max(state.start, raid.tricks.confusedUntil)) / 100) % 2);
        // Objects.equals lets mobs with no group simply fail the match; if no mob qualifies the
        // turn passes to the other group, even when that group is empty too.
        boolean exists = raid.mobs.stream().anyMatch(mob -> mob.method_5805() && !mob.method_31481()
                && Objects.equals(state.groups.get(mob), preferred));
        return exists ? preferred : 1 - preferred;
    }

    static boolean waiting(Raid raid, class_1297 entity) {
        // Entities tagged revenge:tower are looked up through the entity method_5668 returns, so a
        // whole stack shares one group entry.
        class_1297 unit = entity.method_5752().contains("revenge:tower") ? entity.method_5668() : entity;
        Integer group = raid.tricks.tactics.groups.get(unit);
        // Entities with no group never wait.
        return group != null && group != active(raid);
    }

    static boolean watched(EventManager events, Raid raid, class_1297 entity) {
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.RED_LIGHT)) return false;
        class_1297 rider = entity.method_31483();
        // The subject list is overwritten in order, first with the rider, then with the mount,
        // then under TOWER with the whole method_24204 stream, so the last rule that applies wins.
        List<class_1297> subjects = rider instanceof class_1308 ? List.of(entity, rider) : List.of(entity);
        if (entity.method_5854() instanceof class_1308 mount) subjects = List.of(entity, mount);
        if (raid.waveModifiers.contains(WaveModifiers.Kind.TOWER)) subjects = entity.method_5668().method_24204().toList();
        // Without a party only the owner is checked, and Stream.ofNullable turns a null lookup
        // into an empty list.
        List<class_3222> players = raid.partyId == null
                ? Stream.ofNullable(raid.level.method_8503().method_3760().method_14602(raid.owner)).toList()
                : events.accounts.online(raid);
        for (class_3222 player : players) {
            // Distances are compared squared, so 64 * 64 keeps players within 64 units.
            if (!events.accounts.allowed(raid, player) || player.method_5858(entity) > 64 * 64) continue;
            for (class_1297 subject : subjects) {
                class_243 direction = subject.method_5829().method_1005().method_1020(player.method_33571());
                // A subject counts as seen when its centre almost coincides with the player's
                // method_33571 position, or when the dot product with the normalised direction is
                // at least 0.96 (a cone of about 16 degrees) and method_6057 also passes.
                if (direction.method_1027() < 0.01 || (player.method_5720().method_1026(direction.method_1029()) >= 0.96
                        && player.method_6057(subject))) return true;
            }
        }
        return false;
    }

    /**
     * A mob pauses either while its group waits its turn or while it is watched.
     */
    static boolean paused(EventManager events, Raid raid, class_1297 entity) {
        return waiting(raid, entity) || watched(events, raid, entity);
    }

    static void tick(Raid raid) {
        State state = raid.tricks.tactics;
        // The acting group is computed once per call and shared by every entry below.
        if (state.groups.isEmpty()) return;
        int active = active(raid);
        for (Map.Entry<class_1308, Integer> entry : state.groups.entrySet()) {
            class_1308 mob = entry.getKey();
            if (mob.method_31481()) continue;
            // Under DINNERBONE the label, with a leading space, goes on the group's team rather
            // than on the mob, so each team's label is rewritten once for every mob in it.
            if (raid.waveModifiers.contains(WaveModifiers.Kind.DINNERBONE)) {
                state.teams.get(entry.getValue()).method_1139(class_2561.method_43470(entry.getValue() == active ? " Attacking" : " Waiting"));
            } else mob.method_5665(class_2561.method_43470(entry.getValue() == active ? "Attacking" : "Waiting"));
            // The flag is recomputed from method_5765 on every tick, so it follows the mob's
            // current state.
            mob.method_5880(!mob.method_5765());
        }
    }

    static void clear(Raid raid) {
        State state = raid.tricks.tactics;
        class_2995 board = raid.level.method_8503().method_3845();
        for (class_1308 mob : state.groups.keySet()) EventCombat.clearDisco(mob);
        // A team is removed only if the scoreboard still maps its name to this same team object.
        for (class_268 team : state.teams) if (board.method_1153(team.method_1197()) == team) board.method_1191(team);
        state.teams.clear();
        state.groups.clear();
        // After this reset the next TAG_TEAM wave starts again from group 0 with a fresh start
        // tick.
        state.start = -1;
        state.next = 0;
    }
}
