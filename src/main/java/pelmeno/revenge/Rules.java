/*
 * Holds the tunable values of the revenge event with their defaults, plus helpers that derive
 * numbers from them: mob-to-family lookup, the start check for a player, wave sizes, night windows
 * and the split of attackers into clusters. Fields are public and mutable, so validate() checks
 * ranges and consistency, including the nested reward and progression settings.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Tunable gameplay values.
 */
public final class Rules {
    public Rewards.Settings rewards = new Rewards.Settings();
    public Progression.Settings progression = new Progression.Settings();
    /**
     * validate() requires exactly four values, each 0..100, summing to 100.
     */
    public int[] modifierChances = {20, 40, 30, 10};
    public int cavalryModifierWeight = 2;
    public int warningKills = 20;
    public int triggerKills = 40;
    public int warningSeconds = 30;
    public int cooldownSeconds = 20 * 60;
    public int eventSeconds = 3 * 60;
    public int waves = 3;
    public int mobsPerWave = 4;
    public int wavePauseSeconds = 10;
    public int mobsAddedPerWave = 2;
    public int clusterRadius = 3;
    public int cavalryFallbackBelow = 3;
    public int cavalryFallbackPercent = 50;
    public int cavalryMinimumSimilarity = 8;
    public List<String> sunSensitiveMobs = new ArrayList<>();
    public int minimumRadius = 18;
    public int maximumRadius = 28;
    public float meleeDamage = 3.0F;
    public boolean enabled = true;
    public boolean allowCreativeTests = true;
    /**
     * Maps a family key to namespaced mob IDs; the constructor fills five defaults, prefixing each
     * ID with minecraft:.
     */
    public Map<String, List<String>> families = new LinkedHashMap<>();
    public Rules() {
        family("zombies", "zombie", "husk", "drowned", "zombie_villager");
        family("skeletons", "skeleton", "stray", "bogged");
        family("spiders", "spider", "cave_spider");
        family("piglins", "piglin", "piglin_brute");
        family("illagers", "pillager", "vindicator", "evoker");
    }
    private void family(String key, String... ids) {
        families.put(key, Arrays.stream(ids).map(id -> "minecraft:" + id).toList());
    }
    /**
     * Returns the key of the first family listing mobId, or mobId itself when none does, e.g.
     * minecraft:husk gives zombies.
     */
    public String family(String mobId) {
        for (var entry : families.entrySet()) if (entry.getValue().contains(mobId)) return entry.getKey();
        return mobId;
    }
    public boolean allowsEvent(boolean creative, boolean spectator, boolean manualTest) {
        // Parses as !creative || (manualTest && allowCreativeTests), so a creative player
        // qualifies only through a manual test while creative tests are allowed.
        return enabled && !spectator && (!creative || manualTest && allowCreativeTests);
    }
    /** Each later wave adds mobsAddedPerWave mobs. */
    public int waveSize(int index) { return mobsPerWave + index * mobsAddedPerWave; }
    /**
     * Zero generated falls back to waveSize; otherwise one step is added, e.g. index 1 with
     * defaults and 7 generated gives max(6, 9) = 9.
     */
    public int waveBaseSize(int index, int generatedSize) {
        return Math.max(waveSize(index), generatedSize == 0 ? 0 : generatedSize + mobsAddedPerWave);
    }
    /**
     * Leaves room under 64 for each remaining wave's increase: with 3 waves and step 2, index 0
     * allows 60 and index 2 allows 64.
     */
    public int maximumWaveSize(int index) { return 64 - (waves - index - 1) * mobsAddedPerWave; }
    /**
     * floorMod keeps negative times inside the 24000-tick cycle; this window spans ticks
     * 13000..13199.
     */
    public static boolean atNightStart(long time) {
        long day = Math.floorMod(time, 24000L);
        return day >= 13000L && day < 13200L;
    }
    public static boolean isNight(long time) {
        long day = Math.floorMod(time, 24000L);
        return day >= 13000L && day < 23000L;
    }
    /**
     * Every group holds 2 to 4: above 4 a random 2..4 is taken, and a pick that would leave 1
     * shrinks, e.g. 5 with a roll of 4 yields 3 then 2.
     */
    public static List<Integer> clusterSizes(int total, Random random) {
        if (total < 2 || total > 96) throw new IllegalArgumentException("Clustered attacker count must be 2..96");
        List<Integer> result = new ArrayList<>();
        while (total > 0) {
            int size = total <= 4 ? total : 2 + random.nextInt(3);
            if (total - size == 1) size--;
            result.add(size); total -= size;
        }
        return result;
    }
    /** Rejects invalid settings. */
    public void validate() {
        if (progression == null || modifierChances == null || modifierChances.length != 4
                || Arrays.stream(modifierChances).anyMatch(value -> value < 0 || value > 100)
                || Arrays.stream(modifierChances).sum() != 100 || cavalryModifierWeight < 1
                || cavalryModifierWeight > 100)
            throw new IllegalArgumentException("Invalid progression or modifier chances");
        progression.validate();
        if (rewards == null) throw new IllegalArgumentException("Missing reward settings");
        rewards.validate();
        // triggerKills must exceed warningKills, and the last wave may hold at most 64; with
        // defaults waveSize(2) = 4 + 2 * 2 = 8.
        if (warningKills < 1 || triggerKills <= warningKills || warningSeconds < 1 || cooldownSeconds < 1
                || eventSeconds < 10 || waves < 1 || waves > 10 || mobsPerWave < 2 || mobsPerWave > 16
                || wavePauseSeconds < 1 || mobsAddedPerWave < 1 || mobsAddedPerWave > 8
                || waveSize(waves - 1) > 64
                || clusterRadius < 2 || clusterRadius > 6 || cavalryFallbackBelow < 0
                || cavalryFallbackBelow > 64 || cavalryFallbackPercent < 0 || cavalryFallbackPercent > 100
                || cavalryMinimumSimilarity < 1 || sunSensitiveMobs == null || minimumRadius < 8
                || maximumRadius < minimumRadius || maximumRadius > 48
                || !Float.isFinite(meleeDamage) || meleeDamage <= 0 || meleeDamage > 20 || families == null)
            throw new IllegalArgumentException("Invalid Revenge settings");
        for (String id : sunSensitiveMobs) if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Invalid sunlight-sensitive mob ID");
        // seen spans all families, so an ID listed twice anywhere is rejected and family(String)
        // has at most one match.
        Set<String> seen = new HashSet<>();
        for (var entry : families.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().matches("[a-z0-9_.:-]+") || entry.getValue() == null || entry.getValue().isEmpty())
                throw new IllegalArgumentException("Invalid family " + entry.getKey());
            for (String id : entry.getValue()) if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || !seen.add(id))
                throw new IllegalArgumentException("Invalid or duplicate mob ID " + id);
        }
    }
}
