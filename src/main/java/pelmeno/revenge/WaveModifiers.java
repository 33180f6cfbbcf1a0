/*
 * Defines wave modifier kinds, their announcement sentences and the rules for which kinds may be
 * combined. roll turns a 0..99 percentile into a modifier count. It then lists every allowed
 * combination of that size from the supported kinds and picks one by weight, with combinations
 * containing CAVALRY counting cavalryWeight times. When no combination of that size is allowed, it
 * tries one fewer, ending with none. size and companySize scale attacker counts from the chosen
 * modifiers, and announcement builds the wave message.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public final class WaveModifiers {
	/**
	 * An exclusive category allows at most one of its kinds per combination; compatible enforces
	 * this.
	 */
	public enum Category {
		GENERAL("General", false),
		LOCATION("Location", true);

		public final String label;
		public final boolean exclusive;
		Category(String label, boolean exclusive) { this.label = label; this.exclusive = exclusive; }
	}

	/**
	 * Kinds without an explicit category belong to GENERAL.
	 */
	public enum Kind {
		OIIA_OIIA("Looks like they’re spinning out of control"),
		SPEED("Looks like they are faster"),
		RESISTANCE("Looks like they are tougher"),
		REINFORCED("Looks like they are healthier than usual"),
		RELENTLESS("Looks like they are harder to push back"),
		NUMEROUS("Looks like they brought company"),
		SMALL_FRY("Looks like they are smaller than expected"),
		SICK("Looks like they aren't feeling their best"),
		CAVALRY("Looks like they found a ride"),
		BOUNCY("Looks like they are a little too excited"),
		BIG("Looks like they were smaller from a distance"),
		DISCO("Looks like this is a party"),
		BOMBARDMENT("Looks like revenge is falling from the sky", Category.LOCATION),
		PEEKABOO("Looks like they are playing hide and seek"),
		RUSSIAN_DOLLS("Looks like there is more inside"),
		DINNERBONE("Looks like something is upside down"),
		MIXED_COMPANY("Looks like they told their friends"),
		STAMPEDE("Looks like they are in a hurry"),
		SMOKE_AND_MIRRORS("Looks like some of them are a little too real"),
		HOT_POTATO("Looks like someone brought a ticking problem"),
		SECOND_WIND("Looks like they are saving their energy for later"),
		CONFUSED("Looks like nobody read the directions"),
		HEAVY_HANDS("Looks like they pack a punch"),
		TITAN("Looks like they sent the big ones"),
		RED_LIGHT("Looks like you shouldn't blink"),
		TAG_TEAM("Looks like they are taking turns"),
		GLASS_CANNON("Looks like they put everything into offense"),
		MOONWALK("Looks like they are backing into trouble"),
		VILLAGE_PEOPLE("Looks like they... wait, did they just speak?"),
		NOT_THE_BEES("Looks like… NOT THE BEES!"),
		TOWER("Looks like they've got the high ground"),
		LEAD_TOGETHER("Looks like they're sticking together"),
		STAGE_ENTRANCE("Looks like they know how to make an entrance", Category.LOCATION),
		BAD_CONNECTION("Looks like they're playing on hotel Wi-Fi"),
		BURIED_ALIVE("Looks like they took the underground route", Category.LOCATION);
		public final String sentence; public final Category category;
		Kind(String sentence) { this(sentence, Category.GENERAL); }
		Kind(String sentence, Category category) { this.sentence = sentence; this.category = category; }
	}

	/**
	 * The test is symmetric. It rejects a kind paired with itself, two kinds from an exclusive
	 * category (BOMBARDMENT with BURIED_ALIVE), and listed clashes such as TITAN with BIG or
	 * REINFORCED with SICK.
	 */
	public static boolean compatible(Kind first, Kind second) {
		if (first.category == second.category && first.category.exclusive) return false;
		if (first == Kind.NOT_THE_BEES && Set.of(Kind.CAVALRY, Kind.TOWER).contains(second)
				|| second == Kind.NOT_THE_BEES && Set.of(Kind.CAVALRY, Kind.TOWER).contains(first)) return false;
		if (first == Kind.TOWER && Set.of(Kind.CAVALRY, Kind.BOMBARDMENT, Kind.RUSSIAN_DOLLS, Kind.SMOKE_AND_MIRRORS).contains(second)
				|| second == Kind.TOWER && Set.of(Kind.CAVALRY, Kind.BOMBARDMENT, Kind.RUSSIAN_DOLLS, Kind.SMOKE_AND_MIRRORS).contains(first)) return false;
		if (first == Kind.TAG_TEAM && second == Kind.DISCO || second == Kind.TAG_TEAM && first == Kind.DISCO) return false;
		if (first == Kind.TITAN && Set.of(Kind.SMALL_FRY, Kind.BIG, Kind.RUSSIAN_DOLLS).contains(second)
				|| second == Kind.TITAN && Set.of(Kind.SMALL_FRY, Kind.BIG, Kind.RUSSIAN_DOLLS).contains(first)) return false;
		if (first == Kind.RUSSIAN_DOLLS && (second == Kind.SMALL_FRY || second == Kind.BIG)
				|| second == Kind.RUSSIAN_DOLLS && (first == Kind.SMALL_FRY || first == Kind.BIG)) return false;
		return first != second
				&& !(first == Kind.REINFORCED && second == Kind.SICK)
				&& !(first == Kind.SICK && second == Kind.REINFORCED);
	}

	/**
	 * Every pair is accepted here, so only compatible restricts the result.
	 */
	public static List<Kind> roll(int percentile, Collection<Kind> supported, Random random) {
		return roll(percentile, supported, random, (a, b) -> true);
	}

	/**
	 * Applies the pair test to every pair in a combination, with a cavalry weight of 2.
	 */
	public static List<Kind> roll(int percentile, Collection<Kind> supported, Random random,
			BiPredicate<Kind, Kind> availablePair) {
		return roll(percentile, supported, random, 2, chosen -> {
			for (int i = 0; i < chosen.size(); i++)
				for (int j = i + 1; j < chosen.size(); j++)
					if (!availablePair.test(chosen.get(i), chosen.get(j))) return false;
			return true;
		});
	}

	/**
	 * The default chances 20/40/30/10 give 0, 1, 2 or 3 modifiers for percentiles 0-19, 20-59,
	 * 60-89 and 90-99.
	 */
	public static List<Kind> roll(int percentile, Collection<Kind> supported, Random random, int cavalryWeight,
			Predicate<List<Kind>> available) {
		return roll(percentile, supported, random, new int[]{20, 40, 30, 10}, cavalryWeight, available);
	}

	public static List<Kind> roll(int percentile, Collection<Kind> supported, Random random, int[] chances,
			int cavalryWeight, Predicate<List<Kind>> available) {
		// Worked trace: percentile 65 passes boundaries 20 and 60, then stops at 90 with count 2.
		if (percentile < 0 || percentile >= 100) throw new IllegalArgumentException("Percentile must be 0..99");
		// Walk the cumulative chances to decide how many modifiers to roll (at most 3)
		int count = 0, boundary = chances[0];
		while (percentile >= boundary && count < 3) boundary += chances[++count];
		// Removes duplicate supported kinds and keeps first-seen order. Combinations list kinds in
		// this order, and the weighted pick walks them in this order too.
		var pool = new ArrayList<>(new LinkedHashSet<>(supported));
		// A total weight of 0, meaning no allowed combination at this size, moves on to one fewer
		// modifier. The empty list is returned when every size fails.
		for (int wanted = count; wanted > 0; wanted--) {
			var choices = new ArrayList<List<Kind>>();
			combinations(pool, 0, wanted, new ArrayList<>(), choices, available);
			int total = choices.stream().mapToInt(c -> c.contains(Kind.CAVALRY) ? cavalryWeight : 1).sum();
			if (total == 0) continue;
			// For choices [A], [CAVALRY], [B] with weight 2, the total is 4. Pick 0 gives A, picks
			// 1 and 2 give CAVALRY, and pick 3 gives B.
			int pick = random.nextInt(total);
			for (var choice : choices)
				if ((pick -= choice.contains(Kind.CAVALRY) ? cavalryWeight : 1) < 0) return choice;
		}
		return List.of();
	}

	/**
	 * Builds combinations depth-first, with indexes always increasing. A kind is added only if it
	 * is compatible with every kind already chosen, and a full combination is kept only if
	 * available accepts it. The loop bound leaves enough pool entries to fill the remaining slots.
	 */
	private static void combinations(List<Kind> pool, int from, int remaining, List<Kind> chosen,
			List<List<Kind>> result, Predicate<List<Kind>> available) {
		if (remaining == 0) {
			// Copies the list because chosen keeps changing as the recursion backtracks.
			var copy = List.copyOf(chosen);
			if (available.test(copy)) result.add(copy);
			return;
		}
		for (int i = from; i <= pool.size() - remaining; i++) {
			var kind = pool.get(i);
			if (chosen.stream().allMatch(other -> compatible(kind, other))) {
				chosen.add(kind);
				combinations(pool, i + 1, remaining - 1, chosen, result, available);
				chosen.removeLast();
			}
		}
	}

	/**
	 * NUMEROUS adds half the base, rounded up, and caps the result at 64: base 5 gives 8, and base
	 * 50 gives 64.
	 */
	public static int size(int base, Collection<Kind> modifiers) {
		return modifiers.contains(Kind.NUMEROUS) ? Math.min(64, base + (base + 1) / 2) : base;
	}

	/**
	 * MIXED_COMPANY adds half the primary, rounded up, with no cap: 3 gives 5.
	 */
	public static int companySize(int primary, Collection<Kind> modifiers) {
		return primary + (modifiers.contains(Kind.MIXED_COMPANY) ? (primary + 1) / 2 : 0);
	}

	public static String announcement(int wave, int totalWaves, int count, List<Kind> modifiers) {
		return announcement(wave, totalWaves, count, modifiers, null);
	}

	/**
	 * A non-null cavalrySentence replaces CAVALRY's own sentence. Without modifiers, the message
	 * shows the wave total.
	 */
	public static String announcement(int wave, int totalWaves, int count, List<Kind> modifiers, String cavalrySentence) {
		if (modifiers.isEmpty()) return "Wave " + wave + "/" + totalWaves + " (" + count + " attackers)";
		var sentences = modifiers.stream().map(m -> m == Kind.CAVALRY && cavalrySentence != null ? cavalrySentence : m.sentence).toList();
		// For several sentences, this strips each leading "Looks like" (in any case, with an
		// optional ellipsis) and joins the rest with " and ". SPEED and BIG give "Looks like they
		// are faster and they were smaller from a distance".
		var description = sentences.size() == 1 ? sentences.getFirst() : "Looks like " + String.join(" and ",
				sentences.stream().map(s -> s.replaceFirst("(?i)^looks like(?:…)?\\s+", "")).toList());
		// Modified waves show the description instead of the wave total.
		return "Wave " + wave + " --- " + description + " (" + count + " attackers)";
	}
}
