/*
 * Picks a reward chest source for a player. Settings hold per-level tier percentages and a source
 * list, which defaults to a bundled JSON resource; validate checks both. select reads the player's
 * world, the biome holder at their position and the world's random generator, then passes choose a
 * dimension id, a biome predicate and a bounded random function. choose rolls a tier, falls back
 * to lower tiers when nothing fits, and draws one source by weight.
 */
package pelmeno.revenge;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

final class RewardLoot {
	static final class Source {
		public String table;
		public String title;
		public String dimension;
		public int tier;
		public int weight = 1;
		public List<String> biomes = new ArrayList<>();
	}

	static final class Settings {
		/**
		 * Row i serves level i+1, and its columns are percent chances for tiers 0, 1 and 2;
		 * validate requires exactly ten rows, each summing to 100.
		 */
		public int[][] tierChances = {{90,10,0},{80,20,0},{74,25,1},{65,32,3},{55,40,5},{50,42,8},{45,44,11},{40,46,14},{35,48,17},{30,50,20}};
		public List<Source> sources = defaults();

		void validate() {
			if (tierChances == null || tierChances.length != 10 || sources == null || sources.isEmpty() || sources.size() > 2048)
				throw new IllegalArgumentException("Invalid chest reward settings");
			for (int[] row : tierChances)
				if (row == null || row.length != 3 || Arrays.stream(row).anyMatch(v -> v < 0 || v > 100) || Arrays.stream(row).sum() != 100)
					throw new IllegalArgumentException("Chest tier chances must total 100 per Level");
			// Levels 1 and 2 may never roll tier 2.
			for (int i = 0; i < 2; i++) if (tierChances[i][2] != 0) throw new IllegalArgumentException("Rare chest tables require Level 3");
			for (Source s : sources) {
				if (s == null || s.table == null || class_2960.method_12829(s.table) == null
						|| s.dimension == null || class_2960.method_12829(s.dimension) == null
						|| s.title == null || s.title.isBlank() || s.title.length() > 128
						|| s.tier < 0 || s.tier > 2 || s.weight < 1 || s.weight > 1000
						|| s.biomes == null || s.biomes.size() > 128)
					throw new IllegalArgumentException("Invalid chest reward source");
				for (String biome : s.biomes)
					if (biome == null || class_2960.method_12829(biome.startsWith("#") ? biome.substring(1) : biome) == null)
						throw new IllegalArgumentException("Invalid chest reward biome selector");
			}
		}
	}

	private static List<Source> defaults() {
		try (InputStream stream = RewardLoot.class.getResourceAsStream("/reward-chests.json")) {
			if (stream == null) throw new IllegalStateException("Missing reward chest defaults");
			return new ArrayList<>(List.of(EventStore.JSON.fromJson(new String(
					stream.readAllBytes(), StandardCharsets.UTF_8), Source[].class)));
		} catch (IOException ex) {
			throw new IllegalStateException("Cannot read reward chest defaults", ex);
		}
	}

	static boolean matches(Source source, class_6880<class_1959> biome) {
		return source.biomes.stream().anyMatch(value -> value.startsWith("#")
				? biome.method_40220(class_6862.method_40092(class_7924.field_41236, class_2960.method_60654(value.substring(1))))
				: biome.method_40225(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(value))));
	}

	static Source choose(Settings settings, String dimension, Predicate<Source> matchesBiome,
			boolean local, int level, Predicate<Source> available, IntUnaryOperator random) {
		List<Source> sources = settings.sources.stream().filter(s -> s.dimension.equals(dimension)
				&& available.test(s)).toList();
		// Levels below 1 use row 0 and levels above 10 use row 9, so level 0 or 15 never indexes
		// out of range.
		int[] chances = settings.tierChances[Math.max(0, Math.min(9, level - 1))];
		// Example at level 3 with row {74,25,1}: rolls 0-73 give tier 0, rolls 74-98 give tier 1,
		// and roll 99 gives tier 2.
		int roll = random.applyAsInt(100), tier = roll < chances[0] ? 0
				: roll < chances[0] + chances[1] ? 1 : 2;
		List<Source> pool = List.of();
		// Walks down from the rolled tier until some tier yields a nonempty pool, so a tier 2 roll
		// can still end in tier 0.
		for (int candidate = tier; candidate >= 0 && pool.isEmpty(); candidate--) {
			int selected = candidate;
			List<Source> inTier = sources.stream().filter(s -> s.tier == selected).toList();
			if (local) {
				// In local mode, sources whose biome list matches win. Sources with no biomes are
				// the fallback within the same tier before a lower tier is tried.
				pool = inTier.stream().filter(s -> !s.biomes.isEmpty() && matchesBiome.test(s)).toList();
				if (pool.isEmpty()) pool = inTier.stream().filter(s -> s.biomes.isEmpty()).toList();
			} else pool = inTier;
		}
		if (pool.isEmpty()) return null;
		// Example weights 3 and 1: picks 0-2 return the first source and pick 3 the second. The
		// throw below is only reached if random returns a value outside 0 to total-1.
		int pick = random.applyAsInt(pool.stream().mapToInt(s -> s.weight).sum());
		for (Source source : pool) if ((pick -= source.weight) < 0) return source;
		throw new IllegalStateException("Invalid reward random source");
	}

	static Source select(Settings settings, class_3222 player, int level, boolean local, Predicate<Source> available) {
		class_6880<class_1959> biome = player.method_51469().method_23753(player.method_24515());
		return choose(settings, player.method_51469().method_27983().method_29177().toString(), s -> matches(s, biome),
				local, level, available, bound -> player.method_51469().method_8409().method_43048(bound));
	}
}
