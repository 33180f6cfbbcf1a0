/*
 * Holds a test raid request: an entity id, a wave count, a starting mob count, a modifier string
 * and a levelBased flag. The compact constructor checks the ranges, normalises the modifier text
 * and rejects empty, duplicate, incompatible or oversized combinations. The size methods give each
 * wave's mob count, growing by 2 per wave and capped so the last wave fits in 64. resolveModifiers
 * swaps a random entry for one concrete compatible kind, and resolved stores the result as a new
 * validated request.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The four-argument form sets levelBased to false; the compact constructor reassigns modifier, so
 * the stored field always holds the normalised text.
 */
public record TestTrigger(String entityId, int waves, int mobCount, String modifier, boolean levelBased) { public TestTrigger(String entityId, int waves, int mobCount, String modifier) { this(entityId, waves, mobCount, modifier, false); } public TestTrigger {
    // Both bounds are inclusive.
    if (waves < 1 || waves > 10 || mobCount < 1 || mobCount > 64) throw new IllegalArgumentException("Use 1..10 waves and 1..64 starting Mobs.");
    modifier = modifier.trim().toLowerCase(Locale.ROOT);
    // length > 1 keeps a lone quote character from counting as a surrounding pair.
    if (modifier.startsWith("\"") && modifier.endsWith("\"") && modifier.length() > 1) modifier = modifier.substring(1, modifier.length() - 1).trim();
    // The limit of -1 keeps trailing empty parts, so input such as big, fails the empty check
    // below instead of being silently dropped.
    String[] parts = modifier.split("[,+]", -1);
    List<WaveModifiers.Kind> fixed = new ArrayList<>();
    HashSet<String> seen = new HashSet<>();
    for (int i = 0; i < parts.length; i++) parts[i] = switch (parts[i].trim()) {
        case "weakened" -> "sick";
        case "big_trouble" -> "big";
        case "wrong_address" -> "confused";
        case "chain_gang" -> "lead_together";
        default -> parts[i].trim();
    };
    for (int i = 0; i < parts.length; i++) {
        // Checks run after alias mapping, so weakened together with sick counts as a duplicate.
        if (parts[i].isEmpty() || !seen.add(parts[i])) throw new IllegalArgumentException("Empty or duplicate modifier.");
        if (parts[i].equals("none")) {
            if (parts.length != 1) throw new IllegalArgumentException("None cannot be combined with other modifiers.");
        } else if (!parts[i].equals("random")) {
            // valueOf throws IllegalArgumentException for an unknown name, so unknown modifiers
            // fail the same way as the other checks.
            WaveModifiers.Kind kind = WaveModifiers.Kind.valueOf(parts[i].toUpperCase(Locale.ROOT));
            for (WaveModifiers.Kind other : fixed) if (!WaveModifiers.compatible(kind, other)) throw new IllegalArgumentException("Incompatible modifiers.");
            fixed.add(kind);
        }
    }
    modifier = String.join(",", parts);
    // Later waves add 2 each, e.g. a first size of 60 with 3 waves reaches 64 and passes, while 4
    // waves reach 66 and fail.
    int first = WaveModifiers.size(mobCount, fixed);
    if (first + 2 * (waves - 1) > 64) throw new IllegalArgumentException("The last Wave cannot exceed 64 Mobs.");
}
    public static TestTrigger standard(String entityId) { return new TestTrigger(entityId, 1, 1, "none", true); }

    /**
     * previous 0 means there is no earlier wave; e.g. mobCount 5, index 2 and previous 12 give
     * max(9, 14) = 14.
     */
    public int baseSize(int index, int previous) { return Math.max(mobCount + 2 * index, previous == 0 ? 0 : previous + 2); }
    /**
     * Leaves room for 2 more mobs per remaining wave; with 3 waves the limits are 60, 62 and 64.
     */
    public int maximumSize(int index) { return 64 - 2 * (waves - index - 1); }

    public int waveSize(int index, int previous, List<WaveModifiers.Kind> modifiers) {
        int base = baseSize(index, previous);
        // Modifiers change the size only when there is no earlier wave, because later waves build
        // on a previous size that already includes them.
        return Math.min(maximumSize(index), previous > 0 ? base : WaveModifiers.size(base, modifiers));
    }
    /**
     * Null means the set is not settled yet because a random entry remains.
     */
    public List<WaveModifiers.Kind> forcedModifiers() { return hasRandom() ? null : fixedModifiers(); }
    public boolean hasRandom() { return Arrays.asList(modifier.split(",")).contains("random"); }
    public TestTrigger resolved(List<WaveModifiers.Kind> chosen) {
        String fixed = chosen.isEmpty() ? "none" : chosen.stream().map(k -> k.name().toLowerCase(Locale.ROOT)).collect(Collectors.joining(","));
        // Going through the constructor again validates the chosen set once more.
        return new TestTrigger(entityId, waves, mobCount, fixed, levelBased);
    }
    public List<WaveModifiers.Kind> fixedModifiers() {
        return Arrays.stream(modifier.split(",")).filter(s -> !s.equals("none") && !s.equals("random")).map(s -> WaveModifiers.Kind.valueOf(s.toUpperCase(Locale.ROOT))).toList();
    }
    public List<WaveModifiers.Kind> resolveModifiers(List<WaveModifiers.Kind> supported, Random random) { return resolveModifiers(supported, random, chosen -> true); }
    public List<WaveModifiers.Kind> resolveModifiers(List<WaveModifiers.Kind> supported, Random random, Predicate<List<WaveModifiers.Kind>> available) {
        List<WaveModifiers.Kind> chosen = new ArrayList<>(fixedModifiers());
        if (!supported.containsAll(chosen)) throw new IllegalArgumentException("Unsupported modifier for this Mob or location.");
        if (hasRandom()) {
            // A candidate must be compatible with every fixed kind, fit the 64 limit when sized
            // with mobCount alone, and pass available once added to the fixed kinds.
            List<WaveModifiers.Kind> candidates = supported.stream().filter(kind -> chosen.stream().allMatch(other -> WaveModifiers.compatible(kind, other)))
                    .filter(kind -> WaveModifiers.size(mobCount, List.of(kind)) + 2 * (waves - 1) <= 64)
                    .filter(kind -> { var combined = new ArrayList<>(chosen); combined.add(kind); return available.test(List.copyOf(combined)); }).toList();
            if (candidates.isEmpty()) throw new IllegalArgumentException("No compatible random modifier available.");
            chosen.add(candidates.get(random.nextInt(candidates.size())));
        }
        // This check matters when there is no random entry, since available has not yet tested the
        // fixed set on its own.
        if (!available.test(List.copyOf(chosen))) throw new IllegalArgumentException("Unsupported modifier combination for this Mob or location.");
        return List.copyOf(chosen);
    }
}
