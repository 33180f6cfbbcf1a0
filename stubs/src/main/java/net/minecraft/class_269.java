// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Scoreboard: teams and which score holder is in which team. */
public class class_269 {
	private final Map<String, class_268> teams = new LinkedHashMap<>();
	private final Map<String, class_268> holders = new HashMap<>();

	public class_268 method_1153(String name) { return teams.get(name); }
	public Collection<class_268> method_1159() { return teams.values(); }
	public class_268 method_1171(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
		class_268 team = new class_268(name); teams.put(name, team); return team;
	}
	public boolean method_1172(String holder, class_268 team) {
		if (method_1164(holder) != null) method_1195(holder);
		holders.put(holder, team); team.players.add(holder); return true;
	}
	public boolean method_1195(String holder) { class_268 team = holders.remove(holder); if (team == null) return false; team.players.remove(holder); return true; }
	public class_268 method_1164(String holder) { return holders.get(holder); }
	public void method_1191(class_268 team) { teams.remove(team.method_1197()); team.players.forEach(holders::remove); team.players.clear(); }
}
