/*
 * Weights mount and companion pools without touching the world. Callers classify spawn entries by
 * side and usability. eligible then filters and merges them, withFallback blends in entries from
 * similar biomes, and withSkeletonHorse adds a skeleton-horse entry. pick maps a ticket in
 * 0..total-1 to one entry. Weight sums use Math.addExact, so an overflow throws
 * ArithmeticException instead of wrapping.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

/** Pure biome-scaled mount selection. */
public final class RegionalMountPool {
    public enum Side { PASSIVE, HOSTILE }
    /**
     * Weights are relative. Entries with usable false or non-positive weight are dropped by
     * eligible and withFallback.
     */
    public record Entry(String entityId, long weight, Side side, boolean usable) {}

    /**
     * The passive flag wins over all others. Any other true flag gives HOSTILE, and no flags give
     * PASSIVE.
     */
    public static Side side(boolean monster, boolean angerable,
                            boolean taggedNeutral, boolean hostile, boolean passive) {
        if (passive) return Side.PASSIVE;
        return monster || angerable || taggedNeutral || hostile
                ? Side.HOSTILE : Side.PASSIVE;
    }

    /**
     * Passive attackers accept only passive entries, while hostile ones accept both sides.
     * Duplicate ids merge by summing weights, keeping the first entry's side and first-seen order.
     * For example, entries for one id of 8 and 4 become a single entry of 12.
     */
    public static List<Entry> eligible(Side attacker, Collection<Entry> spawnEntries) {
        Map<String, Entry> merged = new LinkedHashMap<>();
        for (Entry entry : spawnEntries) {
            if (!entry.usable() || entry.weight() <= 0L) continue;
            if (attacker == Side.PASSIVE && entry.side() != Side.PASSIVE) continue;
            merged.merge(entry.entityId(), entry, (a, b) -> new Entry(a.entityId(),
                    Math.addExact(a.weight(), b.weight()), a.side(), true));
        }
        return List.copyOf(merged.values());
    }

    /**
     * Regional entries keep none of their own weight: each gets (100 - p) times the fallback
     * count, and each new fallback id gets p times the regional count. So fallbacks hold p percent
     * of the total. For example, 2 regional, 3 fallback and p 25 give 225 each and 50 each, so 150
     * of 600. When p is 100 or more, regional entries drop out.
     */
    public static List<Entry> withFallback(List<Entry> regional, List<Entry> similar,
                                           int threshold, int percentPerCandidate) {
        if (regional.size() >= threshold || threshold == 0 || percentPerCandidate == 0) return regional;
        Set<String> regionalIds = new HashSet<>();
        regional.forEach(entry -> regionalIds.add(entry.entityId()));
        // TreeMap orders fallbacks by id and keeps the last entry for a repeated id.
        Map<String, Entry> fallback = new TreeMap<>();
        for (Entry entry : similar) {
            if (entry.usable() && entry.weight() > 0L && !regionalIds.contains(entry.entityId())) {
                fallback.put(entry.entityId(), entry);
            }
        }
        if (fallback.isEmpty()) return regional;
        if (regional.isEmpty()) return fallback.values().stream()
                .map(entry -> new Entry(entry.entityId(), 1L, entry.side(), true)).toList();
        List<Entry> combined = new ArrayList<>();
        if (percentPerCandidate < 100) {
            for (Entry entry : regional) {
                combined.add(new Entry(entry.entityId(),
                        (100L - percentPerCandidate) * (long) fallback.size(), entry.side(), true));
            }
        }
        for (Entry entry : fallback.values()) {
            combined.add(new Entry(entry.entityId(), (long) percentPerCandidate * regional.size(),
                    entry.side(), true));
        }
        return List.copyOf(combined);
    }

    public static long totalWeight(List<Entry> entries) {
        long total = 0L;
        for (Entry entry : entries) total = Math.addExact(total, entry.weight());
        return total;
    }

    /** Adds the skeleton horse even when no normal biome mount survives filtering. */
    public static List<Entry> withSkeletonHorse(List<Entry> regional, boolean skeletonAttacker,
                                                boolean horseUsable) {
        // Any skeleton horse already present is removed first, so it is never listed twice. The
        // added entry weighs the rest's total, with a minimum of 1. For example, others totalling
        // 30 give it 30 of 60.
        List<Entry> entries = new ArrayList<>(regional.stream()
                .filter(entry -> !entry.entityId().equals("minecraft:skeleton_horse")).toList());
        if (skeletonAttacker && horseUsable) {
            entries.add(new Entry("minecraft:skeleton_horse", Math.max(1L, totalWeight(entries)),
                    Side.PASSIVE, true));
        }
        return List.copyOf(entries);
    }

    /**
     * Subtracts each weight from the ticket until the ticket falls inside an entry. For example,
     * weights 3 and 5 with ticket 4: the first is skipped (4 becomes 1), then the second is
     * picked. A zero total returns empty, and a ticket outside 0..total-1 throws.
     */
    public static Optional<Entry> pick(List<Entry> entries, long ticket) {
        long total = totalWeight(entries);
        if (total == 0L) return Optional.empty();
        if (ticket < 0L || ticket >= total) throw new IllegalArgumentException("Mount ticket outside spawn-weight range");
        for (Entry entry : entries) {
            if (ticket < entry.weight()) return Optional.of(entry);
            ticket -= entry.weight();
        }
        throw new IllegalStateException("Invalid mount weights");
    }
}
