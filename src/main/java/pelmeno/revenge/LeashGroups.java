/*
 * Builds short leash chains among living raid mobs each tick while the wave has the LEAD_TOGETHER
 * modifier, and undoes them on clear. tick collects each mob's carrier together with a partition
 * number and keeps the groups stored in raid.tricks.leashes. It prunes and splits those groups,
 * adds new singleton groups, and merges nearby groups of up to four. It then chains each group
 * from its first member and applies only the links that changed since the last tick. clear
 * detaches and untags every carrier ever recorded in known.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1308;

final class LeashGroups {
    static final String EVENT_LEASH = "revenge:event_leash";

    /**
     * groups holds ordered members whose first element fixes the partition and starts the chain;
     * known grows with every carrier tick tags and is only emptied by clear; linked is last tick's
     * child to holder map.
     */
    static final class State {
        final List<List<class_1308>> groups = new ArrayList<>();
        final Set<class_1308> known = new HashSet<>();
        final Map<class_1308, class_1308> linked = new LinkedHashMap<>();
    }

    private static boolean alive(class_1308 mob) {
        return mob.method_5805() && !mob.method_31481();
    }

    private static class_1308 carrier(class_1308 mob) {
        // Uses the result of method_5668 when it is a class_1308, otherwise the mob itself, so
        // mounted mobs are grouped by what carries them.
        return mob.method_5668() instanceof class_1308 root ? root : mob;
    }

    static void tick(Raid raid) {
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.LEAD_TOGETHER)) return;
        State state = raid.tricks.leashes;
        LinkedHashMap<class_1308, Integer> roots = new LinkedHashMap<>();
        for (class_1308 mob : raid.mobs) if (alive(mob)) {
            class_1308 root = carrier(mob);
            if (alive(root)) roots.put(root, raid.tricks.tactics.groups.getOrDefault(root, 0));
        }
        for (class_1308 mob : raid.tricks.decoys.keySet()) if (alive(mob)) {
            class_1308 root = carrier(mob);
            // Decoys are offset by 2 so they never share a partition with ordinary mobs of group 0
            // or 1; a carrier seen in both loops keeps the decoy value because put overwrites.
            if (alive(root)) roots.put(root, 2 + raid.tricks.tactics.groups.getOrDefault(root, 0));
        }
        for (List<class_1308> group : state.groups) group.removeIf(m -> !roots.containsKey(m));
        state.groups.removeIf(List::isEmpty);
        for (List<class_1308> group : state.groups) {
            int partition = roots.get(group.getFirst());
            // The first member always matches its own partition, so no group becomes empty here;
            // e.g. partitions [1, 1, 3] leave the first two.
            group.removeIf(m -> roots.get(m) != partition);
        }
        HashSet<class_1308> assigned = new HashSet<>();
        state.groups.forEach(assigned::addAll);
        for (class_1308 root : roots.keySet()) {
            root.method_5780(EVENT_LEASH);
            state.known.add(root);
            if (assigned.add(root)) state.groups.add(new ArrayList<>(List.of(root)));
        }
        // j only advances when no merge happens, because remove(j) shifts the next group into slot
        // j; the grown left list is then compared with later groups.
        for (int i = 0; i < state.groups.size(); ++i) for (int j = i + 1; j < state.groups.size();) {
            List<class_1308> left = state.groups.get(i), right = state.groups.get(j);
            boolean near = left.stream().anyMatch(a -> right.stream().anyMatch(b -> a.method_5858(b) <= 64.0));
            // Sizes 2 and 2 merge (4), but 3 and 2 do not (5); both first members must share a
            // partition and at least one pair must be within 64.0 by method_5858.
            if (left.size() + right.size() <= 4 && roots.get(left.getFirst()).equals(roots.get(right.getFirst())) && near) {
                left.addAll(right);
                state.groups.remove(j);
            } else ++j;
        }
        LinkedHashMap<class_1308, class_1308> desired = new LinkedHashMap<>();
        for (List<class_1308> group : state.groups) {
            ArrayList<class_1308> remaining = new ArrayList<>(group);
            class_1308 holder = remaining.removeFirst();
            // Greedy nearest-neighbour walk: each step picks the remaining member closest to the
            // last one chained, e.g. [A, B, C] gives B to A, then C to B.
            while (!remaining.isEmpty()) {
                class_1308 previous = holder;
                class_1308 child = remaining.stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(previous))).orElseThrow();
                remaining.remove(child);
                // A pair farther than 64.0 gets no link, yet holder still moves on, so the chain
                // resumes from that child.
                if (child.method_5858(holder) <= 64.0) desired.put(child, holder);
                holder = child;
            }
        }
        for (class_1308 child : List.copyOf(state.linked.keySet()))
            if (!Objects.equals(state.linked.get(child), desired.get(child))) child.method_5932(true, false);
        state.linked.clear();
        for (var link : desired.entrySet()) {
            class_1308 child = link.getKey(), holder = link.getValue();
            // Attaching only when method_60952 differs avoids redoing links that already hold.
            if (child.method_60952() != holder) child.method_60964(holder, true);
            state.linked.put(child, holder);
        }
    }

    static void clear(Raid raid) {
        State state = raid.tricks.leashes;
        // known is never pruned by tick, so this reaches carriers that died or left the raid too.
        for (class_1308 mob : state.known) {
            mob.method_5932(true, false);
            mob.method_5738(EVENT_LEASH);
        }
        state.groups.clear();
        state.known.clear();
        state.linked.clear();
    }
}
