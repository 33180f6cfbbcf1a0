/*
 * Stacks spawned raid mobs into riding towers of up to ten, repairs the stacks while the raid
 * runs, and takes them apart on clear. plan carves towers greedily from the front of the unit
 * list, tries each member as the base, and stores accepted stacks in raid.towers, which tick
 * repairs and clear empties. canAdvance lets a base test whether the combined box of its whole
 * stack can move one step along its path.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.class_11;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;

final class TowerFormations {
    static void plan(Raid raid, List<WaveSpawner.WaveSpawn> units) {
        List<class_1308> remaining = new ArrayList<>(units.stream().map(WaveSpawner.WaveSpawn::rider).toList());
        List<class_238> occupied = new ArrayList<>();
        while (!remaining.isEmpty()) {
            List<class_1308> tower = null;
            // Tries the largest group first, shrinking from ten (or whatever remains) down to one;
            // the loop stops as soon as a stack is accepted.
            for (int size = Math.min(10, remaining.size()); size >= 1 && tower == null; size--) {
                var candidates = new ArrayList<class_1308>(remaining.subList(0, size));
                // Positions are saved so that a rejected trial stack can be undone and its mobs
                // put back where they spawned.
                var positions = new LinkedHashMap<class_1308, class_243>();
                candidates.forEach(mob -> positions.put(mob, mob.method_19538()));
                for (class_1308 base : List.copyOf(candidates)) {
                    var order = new ArrayList<class_1308>(candidates); order.remove(base); order.addFirst(base);
                    connect(order);
                    class_238 bounds = bounds(order);
                    // A trial passes when every mob's top stays under the level's limit, each mob
                    // passes the level check on its own box, and the combined box overlaps no box
                    // of an earlier tower.
                    if (order.stream().allMatch(mob -> mob.method_23318() + mob.method_17682() < raid.level.method_31600() && raid.level.method_8587(mob, mob.method_5829()))
                            && occupied.stream().noneMatch(box -> box.method_994(bounds))) { tower = order; occupied.add(bounds); break; }
                    // On rejection, every candidate is unmounted and returned to its saved
                    // position before the next base is tried.
                    candidates.forEach(class_1297::method_5848);
                    positions.forEach(class_1297::method_33574);
                }
            }
            // Even a single mob that fails every check becomes a one-mob tower, so each unit lands
            // in some tower and the outer loop always shrinks.
            if (tower == null) tower = new ArrayList<>(List.of(remaining.getFirst()));
            remaining.removeAll(tower);
            raid.towers.add(tower);
        }
        var byMob = new HashMap<class_1308, WaveSpawner.WaveSpawn>();
        for (WaveSpawner.WaveSpawn unit : units) byMob.put(unit.rider(), unit);
        // Rebuilds units in tower order, base first, so each tower's members are contiguous; byMob
        // maps each rider back to its spawn record.
        units.clear();
        for (List<class_1308> tower : raid.towers) for (class_1308 mob : tower) units.add(byMob.get(mob));
    }

    private static class_238 bounds(List<class_1308> mobs) {
        // Union of all the mobs' boxes, seeded with the first one; the list must not be empty,
        // since getFirst throws on an empty list.
        class_238 result = mobs.getFirst().method_5829();
        for (class_1308 mob : mobs) result = result.method_991(mob.method_5829());
        return result;
    }

    static boolean canAdvance(class_1308 base, class_3222 target) {
        var members = base.method_24204().filter(class_1308.class::isInstance).map(class_1308.class::cast).toList();
        if (members.size() < 2) return true;
        class_11 path = base.method_5942().method_6345();
        // Aims at the base's next path node, or straight at the target when there is no path or
        // the path is finished.
        class_243 destination = path == null || path.method_46() ? target.method_19538() : path.method_49(base);
        class_243 direction = new class_243(destination.field_1352 - base.method_23317(), 0, destination.field_1350 - base.method_23321());
        // A squared horizontal distance under 0.001 means the base is already at its destination,
        // so there is nothing to test.
        if (direction.method_1027() < 0.001) return true;
        // The step is 0.6 blocks toward the destination: a direction of (3, 0, 4) normalizes to
        // (0.6, 0, 0.8) and scales to (0.36, 0, 0.48).
        class_243 step = direction.method_1029().method_1021(0.6); class_238 body = bounds(members);
        // Passes if the shifted box of the whole stack clears, or if it clears when also raised
        // one block, which lets the stack step up.
        return base.method_37908().method_8587(base, body.method_997(step)) || base.method_37908().method_8587(base, body.method_989(step.field_1352, 1, step.field_1350));
    }

    private static void connect(List<class_1308> tower) {
        class_1308 base = tower.getFirst(); class_243 pos = base.method_19538();
        // Every link is broken first, so the list order alone decides the new stack.
        for (class_1308 mob : tower) mob.method_5848();
        base.method_33574(pos); base.method_38785();
        for (int i = 1; i < tower.size(); i++) {
            class_1308 below = tower.get(i - 1), above = tower.get(i);
            // Each mob is moved to the position of the mob below before mounting it, and the lower
            // mob also registers it as a passenger.
            above.method_33574(below.method_19538()); above.method_5873(below, true); below.method_24201(above);
            above.method_38785();
        }
    }

    static void tick(Raid raid) {
        for (List<class_1308> tower : raid.towers) {
            // Dead or removed mobs are dropped; a tower emptied this way stays in the list but is
            // skipped.
            boolean changed = tower.removeIf(mob -> !mob.method_5805() || mob.method_31481());
            if (tower.isEmpty()) continue;
            boolean broken = tower.getFirst().method_5765();
            // A tower counts as broken when its base rides something or when any mob's vehicle is
            // not the mob directly below it.
            for (int i = 1; i < tower.size(); i++) if (tower.get(i).method_5854() != tower.get(i - 1)) broken = true;
            if (changed || broken) connect(tower);
        }
    }

    /**
     * Unmounts every member before forgetting the towers, so no mob is left stacked.
     */
    static void clear(Raid raid) {
        for (List<class_1308> tower : raid.towers) for (class_1308 mob : tower) mob.method_5848();
        raid.towers.clear();
    }
}
