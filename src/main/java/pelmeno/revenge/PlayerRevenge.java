package pelmeno.revenge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Saved Revenge counters of one player or party, per family; times are epoch seconds (EventManager.now).
final class PlayerRevenge {
	Map<String, Integer> kills = new HashMap<>();
	Map<String, Long> rxp = new HashMap<>(), readyAt = new HashMap<>();
	Map<String, String> delayReasons = new HashMap<>(), requiredDimensions = new HashMap<>();
	Map<String, TestTrigger> testTriggers = new HashMap<>();
	Map<String, UUID> triggeredBy = new HashMap<>();
	Set<String> waitingForNight = new HashSet<>(), manualTests = new HashSet<>();
	long cooldownUntil;
}
