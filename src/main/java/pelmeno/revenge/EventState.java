/*
 * Holds three mutable HashMap fields keyed by string: lists of pending rewards, plus separate
 * PlayerRevenge maps for players and parties.
 */
package pelmeno.revenge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EventState {
	Map<String, List<Rewards.Pending>> rewards = new HashMap<>();
	Map<String, PlayerRevenge> players = new HashMap<>();
	Map<String, PlayerRevenge> parties = new HashMap<>();
}
