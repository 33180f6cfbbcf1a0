// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Map;

/** SpawnSettings: the weighted spawns of each group. */
public record class_5483(Map<class_1311, class_6012<class_1964>> spawns) {
	public class_6012<class_1964> method_31004(class_1311 group) { return spawns.getOrDefault(group, new class_6012<>(java.util.List.of())); }

	/** SpawnEntry. */
	public static class class_1964 {
		public final class_1299<?> field_9389;
		private final class_6007 weight;
		/**
		 * Unlike the game's spawn entry, this one has no group size.
		 */
		public class_1964(class_1299<?> type, int weight) { field_9389 = type; this.weight = new class_6007(weight); }
		public class_6007 method_34979() { return weight; }
	}
}
