/*
 * Holds the whole state of one running attack. This covers identity and test settings fixed at
 * construction, the wave, defeat and reward counters that other code advances, the spawned mobs,
 * mounts, rider pairs, projectiles, pending arrivals and towers, and the per-wave trick state in
 * tricks. The constructor is its only logic.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

// One running attack, keyed by the player who started it; seconds count EventManager.seconds.
final class Raid {
	final UUID owner; final String family; final class_3218 level; final class_1299<?> type, alternateType; final int waveLimit; final boolean manualTest, testRewards; final TestTrigger testTrigger;
	UUID focus, partyId; class_243 lastFocus; long deadline, nextWave, nextArrivalTick; boolean waiting, hornPlayed, itemRewardsGranted; class_268 discoTeam;
	int wave, completedWaves, waveTotal, defeated, previousWaveSize, progressionStart, progressionLevel, rewardXP, rewardRolls, completionRXP;
	/**
	 * waveModifiers starts empty and immutable, so it is replaced, not added to; testWaveModifiers
	 * is null outside tests.
	 */
	List<WaveModifiers.Kind> waveModifiers = List.of(), testWaveModifiers;
	/**
	 * The linked map and set keep insertion order when iterated.
	 */
	final List<class_1308> mobs = new ArrayList<>(), mounts = new ArrayList<>(); final Map<class_1308, class_1308> rides = new LinkedHashMap<>(); final Set<class_1676> projectiles = new LinkedHashSet<>();
	final List<WaveSpawner.WaveSpawn> arrivals = new ArrayList<>(); final List<List<class_1308>> towers = new ArrayList<>(); final List<String> rewardMobTypes = new ArrayList<>();
	final Set<UUID> countedDefeats = new LinkedHashSet<>(), notified = new LinkedHashSet<>(), participants = new LinkedHashSet<>(); final WaveTricks.State tricks = new WaveTricks.State();

	/**
	 * With no test, waveLimit is the waves argument, testWaveModifiers is null and testRewards is
	 * false; a custom test overrides waves with its own count.
	 */
	Raid(class_3222 player, String family, long seconds, int duration, boolean manual, class_1299<?> type, int waves, TestTrigger test) {
		// owner and focus both start as the player's UUID; deadline is seconds plus duration, for
		// example 500 + 600 = 1100.
		owner = focus = player.method_5667(); lastFocus = player.method_19538(); level = player.method_51469(); this.family = family; this.type = type; manualTest = manual; testTrigger = test; deadline = seconds + duration;
		// A custom test sets its own wave count and modifiers; a Level test follows the level rules and can give item rewards.
		boolean custom = test != null && !test.levelBased(); waveLimit = custom ? test.waves() : waves; testWaveModifiers = test == null ? null : test.forcedModifiers(); testRewards = manual && test != null && test.levelBased();
		// Beach zombies come mixed with drowned, as EventManager.begin plans for sunlight.
		alternateType = (test == null || test.entityId() == null) && family.equals("zombies") && !player.method_5799() && RegionalMobs.isBeach(player) ? class_1299.field_6123 : null;
	}
}
