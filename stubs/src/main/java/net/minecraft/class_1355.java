// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** GoalSelector: starts, continues, stops and ticks goals by priority. */
public class class_1355 {
	private static final class Entry { final int priority; final class_1352 goal; boolean running; Entry(int p, class_1352 g) { priority = p; goal = g; } }
	private final List<Entry> goals = new ArrayList<>();

	public void method_6277(int priority, class_1352 goal) { goals.add(new Entry(priority, goal)); goals.sort(Comparator.comparingInt(e -> e.priority)); }
	public void method_35113(Predicate<class_1352> filter) {
		goals.removeIf(entry -> {
			if (!filter.test(entry.goal)) return false;
			if (entry.running) entry.goal.method_6270();
			return true;
		});
	}
	public void method_6275() {
		for (Entry entry : List.copyOf(goals)) if (entry.running && !entry.goal.method_6266()) { entry.running = false; entry.goal.method_6270(); }
		// Every goal that can start runs at once; unlike Minecraft, goals sharing a control
		// neither block nor preempt one another by priority.
		for (Entry entry : List.copyOf(goals)) if (!entry.running && entry.goal.method_6264()) { entry.running = true; entry.goal.method_6269(); }
		for (Entry entry : List.copyOf(goals)) if (entry.running) entry.goal.method_6268();
	}
	public List<class_1352> running() { return goals.stream().filter(e -> e.running).map(e -> e.goal).toList(); }
}
