// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** LootTable: rolls of weighted items with a count range. */
public class class_52 {
	public static final class_52 field_948 = new class_52(0, List.of());
	/** One weighted entry. */
	public record Entry(class_1792 item, int min, int max, int weight) {}
	private final int rolls;
	private final List<Entry> entries;

	public class_52(int rolls, List<Entry> entries) { this.rolls = rolls; this.entries = entries; }
	public List<class_1799> method_51878(class_8567 params) {
		List<class_1799> loot = new ArrayList<>();
		int total = entries.stream().mapToInt(Entry::weight).sum();
		class_5819 random = params.world().method_8409();
		for (int roll = 0; roll < rolls && total > 0; roll++) {
			int pick = random.method_43048(total);
			for (Entry entry : entries) if ((pick -= entry.weight()) < 0) {
				int count = entry.min() + random.method_43048(entry.max() - entry.min() + 1);
				if (count > 0) loot.add(new class_1799(entry.item(), count));
				break;
			}
		}
		return loot;
	}
}
