/*
 * Tracks kills per mob family into aggression counts, queues a revenge attack once a family
 * reaches the trigger count, and on each tick call starts queued attacks, runs active raids wave
 * by wave and ends them with rewards or a cooldown. start must run first: it loads the rules and
 * saved state and clears leftover raids. killed fills each player's readyAt queue, and tick then
 * walks live raids, then online players' queues through begin, then HUD sync, then a periodic
 * save. All of this shares the raids map keyed by owner UUID, the per-player PlayerRevenge records
 * from accounts, the seconds counter used as the raid clock, and the dirty flag that gates saving.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1321;
import net.minecraft.class_1676;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import pelmeno.revenge.platform.ServerNetwork;

// Runtime event engine, timer and rewards.
public final class EventManager {
	/**
	 * Null until start loads it, and killed, tick and begin dereference it, so start must run
	 * before them.
	 */
	Rules rules;
	/**
	 * Raids are stored under the owner's UUID, and begin refuses a player whose UUID is already
	 * present, so each owner has at most one raid here.
	 */
	final PartyAccounts accounts = new PartyAccounts(this); EventState state = new EventState(); final Map<UUID, Raid> raids = new HashMap<>();
	/**
	 * Last pending-badge JSON sent to each player; syncPendingHud compares against it so an
	 * unchanged HUD is not resent.
	 */
	final Map<UUID, String> pendingHudCache = new HashMap<>();
	/**
	 * seconds goes up by one on each tick call and is the clock for raid deadlines and wave
	 * pauses. dirty is set on every state change and cleared only by a successful save.
	 */
	long seconds; boolean dirty; final EventStore store = new EventStore();
	final DimensionRules dimensions = new DimensionRules(this);
	final RegionalMobs regional = new RegionalMobs(this); final EventCombat combat = new EventCombat(this); final WaveSpawner spawns = new WaveSpawner(this); final Rewards rewards = new Rewards(this); final Progression progression = new Progression(this);
	final WaveTricks tricks = new WaveTricks(this); final ServerControls controls = new ServerControls(this);

	/**
	 * Resets runtime state for a fresh server run and reloads persisted state.
	 */
	void start(MinecraftServer server) {
		rules = EventStore.loadRules(); controls.reset(); dimensions.invalidate(); raids.clear(); pendingHudCache.clear(); seconds = 0;
		// Removes scoreboard teams carrying the disco prefix that are left from an earlier run;
		// the list is copied because teams are removed while iterating.
		for (class_268 team : List.copyOf(server.method_3845().method_1159())) if (team.method_1197().startsWith(EventEntities.DISCO_PREFIX)) server.method_3845().method_1191(team);
		combat.discoSerial = 0;
		state = store.loadState(server, rules);
		// Every saved ready time, for players and parties alike, is pushed to now plus
		// warningSeconds, so a queued attack always gets a full warning after a restart; with
		// warningSeconds 30 nothing fires sooner than 30 seconds after start.
		for (var collection : List.of(state.players, state.parties)) for (var data : collection.values()) data.readyAt.replaceAll((key, value) -> now() + rules.warningSeconds);
		dirty = true;
	}

	PlayerRevenge personal(class_3222 player) { return accounts.data(player); }
	static long now() { return System.currentTimeMillis() / 1000L; }
	static void message(class_3222 player, String text) { player.method_43496(class_2561.method_43470("[Revenge] " + text)); }

	/**
	 * Ignored when the event is disabled or either player-mode check is true.
	 */
	void killed(class_3222 player, class_1308 mob) {
		if (!rules.enabled || player.method_7337() || player.method_7325()) return;
		progression.kill(player, mob, null);
		// Kill counts are kept per family name that rules.family maps the mob's registry id to, so
		// different mob ids can share one counter.
		String family = rules.family(class_7923.field_41177.method_10221(mob.method_5864()).toString());
		PlayerRevenge data = personal(player); int before = data.kills.getOrDefault(family, 0);
		int count = AggressionPoints.afterKill(before, mob.method_6109(), EventEntities.isRaider(mob), rules.triggerKills);
		data.kills.put(family, count); dirty = true;
		// The kill notice goes out only when the count actually rose and the client accepts that
		// packet type.
		if (count > before && ServerNetwork.canSend(player, GuiProtocol.KillNotice.TYPE)) ServerNetwork.send(player, new GuiProtocol.KillNotice(mob.method_5628(), class_7923.field_41177.method_10221(mob.method_5864()).toString(), AggressionPoints.forKill(mob.method_6109(), EventEntities.isRaider(mob))));
		// The warning fires once, when the count crosses warningKills: with warningKills 5, going
		// from 4 to 6 announces, and the next kill starting from 6 does not.
		if (before < rules.warningKills && count >= rules.warningKills) accounts.announce(player, WarningMessages.random(), RegionalMobs.englishMobName(mob.method_5864()) + " - " + count + "/" + rules.triggerKills + " Aggression");
		// readyAt presence means the family is already queued, so further kills don't re-arm the
		// timer; the triggering player and the mob's home dimension are recorded for begin and the
		// dimension checks.
		if (count >= rules.triggerKills && !data.readyAt.containsKey(family)) {
			data.readyAt.put(family, now() + rules.warningSeconds); data.triggeredBy.put(family, player.method_5667());
			data.requiredDimensions.put(family, dimensions.home(player.method_51469().method_8503(), mob.method_5864()).method_29177().toString());
			// Announcement priority is a dimension block, then waiting for night, then the plain
			// countdown, and finally an active-raid or cooldown delay.
			var blocked = DelayMessages.blocked(accounts.active(player) != null, data.cooldownUntil - now());
			if (dimensions.blocked(player, family) != null) notifyDelay(player, family, data, dimensions.blocked(player, family));
			else if (waitsForNight(player, family)) { data.waitingForNight.add(family); accounts.announce(player, "Revenge is coming", RegionalMobs.englishMobName(mob.method_5864()) + "\nWaiting for nightfall"); }
			else if (blocked == null) accounts.announce(player, "Revenge is coming", RegionalMobs.englishMobName(mob.method_5864()) + "\nAttack in " + rules.warningSeconds + " seconds");
			else notifyDelay(player, family, data, blocked);
			syncPendingHud(player);
		}
	}

	/**
	 * Runs three passes: live raids, then attack starts for online players, then HUD and notice
	 * upkeep, with a save every 30 calls.
	 */
	void tick(MinecraftServer server) {
		seconds++;
		for (Raid raid : List.copyOf(raids.values())) {
			// A raid whose players left its dimension is ended and re-queued before anything else
			// touches it.
			if (requeueDimensionExit(raid)) continue;
			class_3222 player = accounts.focus(raid);
			// Ends without victory when the focus player is missing or dead, is no longer allowed
			// by rules, is in another level, the level is on peaceful difficulty, or the deadline
			// is reached.
			if (player == null || !player.method_5805() || !rules.allowsEvent(player.method_7337(), player.method_7325(), raid.manualTest) || player.method_51469() != raid.level || raid.level.method_8407() == class_1267.field_5801 || seconds >= raid.deadline) { end(server, raid, false); continue; }
			rewards.track(raid);
			// Gone mobs are counted before the removeIf below drops them; recordDefeat ignores a
			// UUID it has already counted.
			for (class_1308 mob : List.copyOf(raid.mobs)) {
				if (mob.method_5805() && !mob.method_31481()) continue;
				recordDefeat(raid, mob);
				EventCombat.clearDisco(mob);
			}
			for (class_1297 projectile : List.copyOf(raid.projectiles)) if (projectile.method_31481()) raid.projectiles.remove(projectile);
			raid.mobs.removeIf(mob -> !mob.method_5805() || mob.method_31481());
			// A pair breaks when either rider or mount is dead or removed: the rider is
			// dismounted, the mount is discarded, and a surviving rider gets its navigation and
			// state reset and is re-aimed at the focus player. The entry set is copied because
			// pairs are removed here.
			for (var entry : List.copyOf(raid.rides.entrySet())) {
				class_1308 mob = entry.getKey(); class_1308 mount = entry.getValue();
				if (!mob.method_5805() || mob.method_31481() || !mount.method_5805() || mount.method_31481()) {
					mob.method_5848(); EventCombat.clearDisco(mount);
					if (mob.method_5805() && !mob.method_31481()) {
						mob.method_5942().method_6340(); ((MoveControlAccess) mob.method_5962()).revengeWait(); mob.method_6100(false);
						if (mob instanceof class_1321 rider) { rider.method_24346(false); rider.method_6179(false); }
						mob.method_5980(player);
					}
					if (!mount.method_31481()) mount.method_31472(); raid.mounts.remove(mount); raid.rides.remove(mob);
				}
			}
			// Cycles the disco team colour by seconds; with four colours and seconds 10 the index
			// is 2.
			if (raid.discoTeam != null) raid.discoTeam.method_1141(EventEntities.DISCO_COLORS.get((int) (seconds % EventEntities.DISCO_COLORS.size())));
			// Reaffirm targets on every tick.
			for (class_1308 mob : raid.mobs) mob.method_5980(raid.partyId == null ? player : accounts.target(raid, mob));

			// A wave counts as cleared only when no mobs are alive and none are waiting to arrive.
			if (raid.mobs.isEmpty() && raid.arrivals.isEmpty()) {
				// completedWaves guards the payout so each wave credits rewards once; with
				// xpPerWave 10, xpPerModifier 5 and two modifiers the raid gains 20 XP.
				if (raid.wave > raid.completedWaves) {
					raid.completedWaves = raid.wave; int modifiers = raid.waveModifiers.size();
					raid.rewardXP += rules.rewards.xpPerWave + rules.rewards.xpPerModifier * modifiers;
					raid.rewardRolls += rules.rewards.rollsPerWave + rules.rewards.rollsPerModifier * modifiers;
					raid.completionRXP += rules.progression.waveRXP + rules.progression.modifierRXP * modifiers;
				}
				tricks.clear(raid);
				// After the last wave the raid is won. Otherwise, once a wave with mobs has
				// finished, a pause of wavePauseSeconds begins, and when nextWave is reached the
				// next wave spawns; a spawn failure cancels the raid.
				if (raid.wave >= raid.waveLimit) end(server, raid, true);
				else if (raid.previousWaveSize > 0 && !raid.waiting) { raid.waiting = true; raid.nextWave = seconds + rules.wavePauseSeconds; }
				else if (seconds >= raid.nextWave && !spawns.spawnWave(player, raid)) { message(player, "No suitable space for the attack. Event cancelled."); end(server, raid, false); }
			}
		}

		// Players are skipped when dead, in the second player-mode state, or on peaceful
		// difficulty.
		if (rules.enabled) for (class_3222 player : server.method_3760().method_14571()) {
			if (!player.method_5805() || player.method_7325() || player.method_51469().method_8407() == class_1267.field_5801) continue;
			PlayerRevenge data = personal(player);
			for (var entry : data.readyAt.entrySet()) {
				// Manual tests pass zero remaining cooldown, so only an active raid can block
				// them.
				var blocked = DelayMessages.blocked(accounts.active(player) != null, data.manualTests.contains(entry.getKey()) ? 0 : data.cooldownUntil - now());
				if (blocked != null) notifyDelay(player, entry.getKey(), data, blocked);
				else { String reason = data.delayReasons.get(entry.getKey()); if ("active".equals(reason) || "cooldown".equals(reason) || "dimension".equals(reason) && dimensions.blocked(player, entry.getKey()) == null) data.delayReasons.remove(entry.getKey()); }
			}
			if (accounts.active(player) != null) continue;
			for (var entry : pending(data)) {
				// Entries come earliest-first, and begin is the last operand, so it runs only
				// after every other check passes; the break stops a player from starting more than
				// one attack per tick.
				if (accounts.mayStart(player, data, entry.getKey()) && now() >= entry.getValue() && (data.manualTests.contains(entry.getKey()) || now() >= data.cooldownUntil) && rules.allowsEvent(player.method_7337(), player.method_7325(), data.manualTests.contains(entry.getKey())) && begin(player, entry.getKey(), data.manualTests.contains(entry.getKey()))) break;
			}
		}
		for (class_3222 player : server.method_3760().method_14571()) { syncPendingHud(player); Raid active = accounts.active(player); if (active != null) sendAttackProgress(player, active); }
		// Players who went offline or now belong to another raid are dropped from notified, and
		// those online with no raid get a closing notice.
		for (Raid raid : raids.values()) for (UUID id : List.copyOf(raid.notified)) { class_3222 player = server.method_3760().method_14602(id); if (player == null || accounts.active(player) != raid) { raid.notified.remove(id); if (player != null && accounts.active(player) == null && ServerNetwork.canSend(player, GuiProtocol.AttackNotice.TYPE)) ServerNetwork.send(player, new GuiProtocol.AttackNotice(false, "")); } }
		// A failed save leaves dirty set, so it is retried 30 calls later.
		if (seconds % 30 == 0 && dirty) save();
	}

	/**
	 * Picks the entity type shown for a queued family. A stored test entity wins. The zombies
	 * family depends on the player's position and biome, and any other family uses its first
	 * configured member, or the family name itself when none is configured.
	 */
	class_1299<?> previewType(class_3222 player, String family) {
		player = accounts.context(player, family); var test = personal(player).testTriggers.get(family);
		if (test != null && test.entityId() != null) return class_7923.field_41177.method_10223(class_2960.method_60654(test.entityId()));
		if (family.equals("zombies")) { if (player.method_5799()) return class_1299.field_6123; class_6880<class_1959> biome = player.method_51469().method_23753(player.method_24515()); return biome.method_40225(class_1972.field_9424) || biome.method_40220(RegionalMobs.DESERT_BIOMES) ? class_1299.field_6071 : class_1299.field_6051; }
		return class_7923.field_41177.method_10223(class_2960.method_60654(rules.families.getOrDefault(family, List.of(family)).getFirst()));
	}
	/**
	 * True only for a sun-sensitive type (or a beach zombie mix) in a level whose type passes the
	 * comp_642 check and fails method_29960, while it is not night. Dimension-blocked and manual
	 * entries never wait.
	 */
	boolean waitsForNight(class_3222 player, String family) {
		if (dimensions.blocked(player, family) != null) return false;
		player = accounts.context(player, family);
		if (personal(player).manualTests.contains(family)) return false;
		class_1299<?> type = previewType(player, family);
		boolean vulnerable = regional.sunSensitive(type) || family.equals("zombies") && !player.method_5799() && RegionalMobs.isBeach(player) && regional.sunSensitive(class_1299.field_6123);
		return vulnerable && player.method_51469().method_8597().comp_642() && !player.method_51469().method_8597().method_29960() && !Rules.isNight(player.method_51469().method_8532());
	}
	/**
	 * The reason shown follows a fixed precedence: dimension block, then active raid or cooldown,
	 * then player mode or config, then peaceful difficulty, then the capacity limit; an empty
	 * string means nothing blocks. Remaining seconds never go below zero.
	 */
	List<GuiProtocol.PendingBadge> pendingBadges(class_3222 player) {
		PlayerRevenge data = personal(player); List<GuiProtocol.PendingBadge> badges = new ArrayList<>();
		for (var entry : pending(data)) { String family = entry.getKey(); class_3222 context = accounts.context(player, family); boolean night = waitsForNight(context, family); var blocked = DelayMessages.blocked(accounts.active(player) != null, data.manualTests.contains(family) ? 0 : data.cooldownUntil - now()); var dimension = dimensions.blocked(player, family); String reason = dimension != null ? dimension.text() : blocked != null ? blocked.text() : ""; if (reason.isEmpty() && !rules.allowsEvent(context.method_7337(), context.method_7325(), data.manualTests.contains(family))) reason = "Player mode or server config prevents this attack"; if (reason.isEmpty() && context.method_37908().method_8407() == class_1267.field_5801) reason = "Peaceful difficulty"; if (reason.isEmpty() && "capacity".equals(data.delayReasons.get(family))) reason = "Server event limit reached"; badges.add(new GuiProtocol.PendingBadge(family, class_7923.field_41177.method_10221(previewType(player, family)).toString(), Math.max(0, entry.getValue() - now()), night, reason)); }
		return badges;
	}
	/**
	 * Map.put returns the previous JSON, so the packet is sent on the first call (previous is
	 * null) and whenever the badges change.
	 */
	void syncPendingHud(class_3222 player) { if (!ServerNetwork.canSend(player, GuiProtocol.PendingNotice.TYPE)) return; String json = EventStore.JSON.toJson(pendingBadges(player)); if (!json.equals(pendingHudCache.put(player.method_5667(), json))) ServerNetwork.send(player, new GuiProtocol.PendingNotice(json)); }

	/**
	 * Sorts by ready time, then family name for ties, and copies each entry so callers such as
	 * begin can change readyAt while walking the list.
	 */
	static List<Map.Entry<String, Long>> pending(PlayerRevenge data) { return data.readyAt.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().thenComparing(Map.Entry.comparingByKey())).map(entry -> Map.entry(entry.getKey(), entry.getValue())).toList(); }
	/**
	 * Stores the new reason and announces only when it differs from the stored one, so a repeated
	 * block stays silent.
	 */
	void notifyDelay(class_3222 player, String family, PlayerRevenge data, DelayMessages.Notice blocked) { if (!blocked.reason().equals(data.delayReasons.put(family, blocked.reason()))) accounts.announce(player, "Attack delayed", RegionalMobs.englishMobName(previewType(player, family)) + "\n" + blocked.text()); }

	/**
	 * Returns true only when a raid was created and the family's queue cleared; every false return
	 * leaves or re-adds the queue entry so a later tick retries.
	 */
	boolean begin(class_3222 player, String family, boolean manual) {
		if (accounts.active(player) != null || raids.containsKey(player.method_5667())) return false;
		var dimension = dimensions.blocked(player, family);
		if (dimension != null) { PlayerRevenge queued = personal(player); queued.readyAt.putIfAbsent(family, now()); if (manual) queued.manualTests.add(family); notifyDelay(player, family, queued, dimension); dirty = true; return false; }
		// At most 8 raids run at once; extra attacks are queued with readyAt set to now, so they
		// try again as soon as a slot frees.
		if (raids.size() >= 8) { PlayerRevenge data = personal(player); data.readyAt.putIfAbsent(family, now()); if (manual) data.manualTests.add(family); dirty = true; notifyDelay(player, family, data, new DelayMessages.Notice("capacity", "the server's event limit is reached. This attack is queued.")); return false; }
		var test = manual ? personal(player).testTriggers.get(family) : null;
		class_1299<?> type = test != null && test.entityId() != null ? class_7923.field_41177.method_10223(class_2960.method_60654(test.entityId())) : regional.regionalType(player, family);
		// An unresolved type aborts before any state changes.
		if (type == null) return false;
		PlayerRevenge data = personal(player); if ("capacity".equals(data.delayReasons.get(family)) || "dimension".equals(data.delayReasons.get(family))) data.delayReasons.remove(family);

		boolean mixed = (test == null || test.entityId() == null) && family.equals("zombies") && !player.method_5799() && RegionalMobs.isBeach(player);
		boolean sunSensitive = regional.sunSensitive(type) || mixed && regional.sunSensitive(class_1299.field_6123);
		if (sunSensitive && player.method_51469().method_8597().comp_642() && !player.method_51469().method_8597().method_29960()) {
			// Automatic attacks wait for night. Manual tests instead jump the world clock to tick
			// 13000 of the current or next day: day 30500 gives 24000 + 13000 = 37000, which is
			// kept; day 40000 gives 37000, which is past, so 61000.
			if (manual ? !Rules.atNightStart(player.method_51469().method_8532()) : !Rules.isNight(player.method_51469().method_8532())) {
				if (!manual) { data.readyAt.putIfAbsent(family, now()); if (data.waitingForNight.add(family)) accounts.announce(player, "Waiting for nightfall", RegionalMobs.englishMobName(type) + "\nAttack will start at night."); dirty = true; return false; }
				long day = player.method_51469().method_8532(); long night = day - Math.floorMod(day, 24000L) + 13_000L; if (night < day) night += 24000L; player.method_51469().method_29199(night); message(player, "World time set to night for this admin test.");
			}
		}
		// Test raids scale the duration by their wave count: eventSeconds 600, rules.waves 5 and a
		// 8-wave test give ceil(960) = 960 seconds, never less than eventSeconds.
		int duration = test == null ? rules.eventSeconds : Math.max(rules.eventSeconds, (int) Math.ceil((double) rules.eventSeconds * test.waves() / rules.waves));
		int raidWaves = rules.waves; int start = 0; int progressionLevel = rules.progression.enabled ? rules.progression.level(data.rxp.getOrDefault(family, 0L)) : 1;
		// The range array gives inclusive bounds as [minWaves, maxWaves, minStart, maxStart]; with
		// {3, 5, 0, 2} the raid gets 3 to 5 waves starting at offset 0 to 2, and the duration
		// grows with the wave count.
		if (!manual || test != null && test.levelBased()) if (rules.progression.enabled) { long rxp = data.rxp.getOrDefault(family, 0L); progressionLevel = rules.progression.level(rxp); var range = rules.progression.range(rxp); raidWaves = range[0] + player.method_51469().method_8409().method_43048(range[1] - range[0] + 1); start = range[2] + player.method_51469().method_8409().method_43048(range[3] - range[2] + 1); duration = Math.max(duration, (int) Math.ceil((double) rules.eventSeconds * raidWaves / rules.waves)); }
		Raid raid = new Raid(player, family, seconds, duration, manual, type, raidWaves, test); raid.progressionStart = start; raid.progressionLevel = progressionLevel; raid.partyId = accounts.partyId(player); raids.put(player.method_5667(), raid); sendAttackProgress(player, raid);
		// Clears every queued record for the family and resets its kill count to zero, so
		// aggression must build again from scratch.
		data.testTriggers.remove(family); data.requiredDimensions.remove(family); data.triggeredBy.remove(family); data.kills.put(family, 0); data.readyAt.remove(family); data.manualTests.remove(family); data.waitingForNight.remove(family); data.delayReasons.remove(family); dirty = true;
		return true;
	}

	/**
	 * The UUID set makes this idempotent, and defeated is capped at waveTotal so the progress bar
	 * never passes full.
	 */
	void recordDefeat(Raid raid, class_1308 mob) {
		if (!raid.countedDefeats.add(mob.method_5667())) return; class_3222 player = focus(raid);
		if (mob.method_5752().contains(EventEntities.DOLLS) && player != null) spawns.splitDolls(player, raid, mob);
		raid.defeated = Math.min(raid.waveTotal, raid.defeated + 1); tricks.defeated(raid, mob);
		if (player != null) sendAttackProgress(player, raid);
	}
	class_3222 focus(Raid raid) { return accounts.focus(raid); }
	/**
	 * A solo raid reports to its focus player (nobody when null), a party raid to its online
	 * members. Each recipient is added to notified so tick and end can later close their display.
	 * The pause countdown is sent only while the raid is waiting.
	 */
	void sendAttackProgress(class_3222 player, Raid raid) { List<class_3222> recipients = raid.partyId == null ? (player == null ? List.of() : List.of(player)) : accounts.online(raid); for (class_3222 receiver : recipients) { raid.notified.add(receiver.method_5667()); if (ServerNetwork.canSend(receiver, GuiProtocol.AttackNotice.TYPE)) ServerNetwork.send(receiver, new GuiProtocol.AttackNotice(true, class_7923.field_41177.method_10221(raid.type).toString(), raid.defeated, raid.waveTotal, raid.wave, raid.waveLimit, raid.waiting ? (int) Math.max(0, raid.nextWave - seconds) : 0)); } }
	/**
	 * Acts only on a registered raid whose focus player is missing or elsewhere while the
	 * raid.focus player is online in another level. It re-queues the family with a fresh warning
	 * delay and the same dimension and test data, then ends without cooldown and saves at once.
	 */
	boolean requeueDimensionExit(Raid raid) {
		if (raids.get(raid.owner) != raid) return false;
		class_3222 player = accounts.focus(raid);
		if (player != null && player.method_37908() == raid.level) return false;
		class_3222 trigger = raid.level.method_8503().method_3760().method_14602(raid.focus);
		if (trigger == null || trigger.method_37908() == raid.level) return false;
		PlayerRevenge data = accounts.data(raid); if (data == null) return false;
		data.requiredDimensions.put(raid.family, raid.level.method_27983().method_29177().toString());
		data.readyAt.put(raid.family, now() + rules.warningSeconds); data.triggeredBy.put(raid.family, raid.focus);
		// Keeps the stored kill count at least at triggerKills.
		data.kills.put(raid.family, Math.max(rules.triggerKills, data.kills.getOrDefault(raid.family, 0)));
		if (raid.manualTest) { data.manualTests.add(raid.family); if (raid.testTrigger != null) data.testTriggers.put(raid.family, raid.testTrigger); }
		end(raid.level.method_8503(), raid, false, true); save(); return true;
	}
	void end(MinecraftServer server, Raid raid, boolean won) { end(server, raid, won, false); }
	/**
	 * Rewards are granted before the raid is removed. Queued arrivals, projectiles, mobs and
	 * mounts are all discarded. Only a dimension exit skips the cooldown, and only a win earns
	 * completion RXP.
	 */
	private void end(MinecraftServer server, Raid raid, boolean won, boolean leftDimension) {
		if (won) rewards.finish(raid);
		raids.remove(raid.owner); tricks.clear(raid); raid.arrivals.forEach(WaveSpawner.WaveSpawn::discard); raid.arrivals.clear();
		for (class_1676 entity : raid.projectiles) entity.method_31472(); for (class_1308 mob : raid.mobs) { EventCombat.clearDisco(mob); mob.method_5848(); if (!mob.method_31481()) mob.method_31472(); } for (class_1308 mount : raid.mounts) { EventCombat.clearDisco(mount); if (!mount.method_31481()) mount.method_31472(); }
		// The disco team is removed only if the scoreboard still holds this exact team object
		// under its name.
		if (raid.discoTeam != null && server.method_3845().method_1153(raid.discoTeam.method_1197()) == raid.discoTeam) server.method_3845().method_1191(raid.discoTeam);
		PlayerRevenge data = accounts.data(raid); if (data != null && !leftDimension) data.cooldownUntil = now() + rules.cooldownSeconds;
		dirty = true;
		int completionRXP = won ? progression.complete(raid) : 0; String result = leftDimension ? "You left the attack dimension. No completion rewards were granted. This Revenge is queued for your return." : (won ? VictoryMessages.random() : "The attack is over.");
		if (completionRXP > 0) result += "\n+" + completionRXP + " Revenge XP";
		for (UUID id : raid.notified) { class_3222 notified = server.method_3760().method_14602(id); if (notified != null && accounts.active(notified) == null && ServerNetwork.canSend(notified, GuiProtocol.AttackNotice.TYPE)) ServerNetwork.send(notified, new GuiProtocol.AttackNotice(false, "")); if (notified != null) EventAnnouncements.send(notified, leftDimension ? "Revenge delayed" : (won ? "Revenge survived" : "Revenge ended"), result); }
	}

	/**
	 * dirty stays set when the store reports failure, so tick retries later.
	 */
	void save() { if (store.save(state)) dirty = false; }
}
