/*
 * Plans and delivers attack waves for a raid. spawnWave sizes a wave from the rules or a test
 * trigger, rolls its modifiers and builds the attacker list. It then places every cluster through
 * findCluster and createUnit before it changes any wave counters. Placed units wait in
 * raid.arrivals until tick releases them in batches, checking each spot again and handing each
 * unit to spawnUnit. splitDolls uses the same createUnit path to place two smaller children beside
 * a parent. WaveSpawn pairs a rider with an optional mount, so bounds and discard treat them as
 * one unit.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1429;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2767;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import pelmeno.revenge.platform.ServerNetwork;

/**
 * Keeps no state apart from the manager; all wave progress is stored on the Raid objects passed
 * in.
 */
final class WaveSpawner {
	private final EventManager events;

	WaveSpawner(EventManager events) {
		this.events = events;
	}

	/**
	 * Returns false without advancing the wave when the type is excluded, test modifiers are
	 * unsupported, no companion fits, or any cluster cannot be filled. On success it queues the
	 * arrivals, bumps the counters and announces the wave.
	 */
	boolean spawnWave(class_3222 player, Raid raid) {
		class_1299<?> type = raid.type;
		if (RegionalMobs.tagged(type, RegionalMobs.EXCLUDED_FROM_EVENTS)) return false;
		// Every roll for this wave comes from one local Random, seeded once from the level's
		// random source.
		Random random = new Random(player.method_51469().method_8409().method_43055());
		// A test trigger that is not level-based takes over base size, maximum size, modifier
		// choice and final wave size from the rules.
		boolean customTest = raid.testTrigger != null && !raid.testTrigger.levelBased();
		int baseSize = !customTest ? events.rules.waveBaseSize(raid.wave, raid.previousWaveSize)
				: raid.testTrigger.baseSize(raid.wave, raid.previousWaveSize);
		// A progression start sets the base size linearly: start 5 at wave 3 gives 5 + 3 * 2 = 11.
		if (raid.progressionStart > 0) baseSize = raid.progressionStart + raid.wave * 2;
		// With progression the cap climbs by 2 per wave and reaches 64 on the last wave: with
		// waveLimit 10 it is 46 at wave 0 and 64 at wave 9.
		int maximumSize = raid.progressionStart > 0 ? 64 - 2 * (raid.waveLimit - raid.wave - 1)
				: !customTest ? events.rules.maximumWaveSize(raid.wave) : raid.testTrigger.maximumSize(raid.wave);
		List<RegionalMountPool.Entry> mountPool = events.regional.regionalMountPool(player, type);
		List<WaveModifiers.Kind> supported = events.regional.supportedModifiers(
				player, type, baseSize, maximumSize, !mountPool.isEmpty());
		// A test that asks for NUMEROUS explicitly gets it added, so the containsAll check below
		// does not cancel the test.
		if (raid.testWaveModifiers != null
				&& raid.testWaveModifiers.contains(WaveModifiers.Kind.NUMEROUS)
				&& !supported.contains(WaveModifiers.Kind.NUMEROUS)) supported.add(WaveModifiers.Kind.NUMEROUS);
		List<WaveModifiers.Kind> modifiers;
		if (customTest) {
			try {
				// Explicit test modifiers take priority over the trigger's choice; an
				// IllegalArgumentException from resolveModifiers also ends in the cancelled-test
				// message.
				modifiers = raid.testWaveModifiers != null ? raid.testWaveModifiers
						: raid.testTrigger.resolveModifiers(supported, random);
				if (!supported.containsAll(modifiers)) throw new IllegalArgumentException("Unsupported modifier.");
			} catch (IllegalArgumentException ignored) {
				EventManager.message(player, "The requested modifiers are unsupported here. Test cancelled.");
				return false;
			}
		} else {
			// For each companion candidate, records which modifiers that companion could carry, so
			// the roll filter below can reject MIXED_COMPANY combinations that no companion
			// supports.
			List<Set<WaveModifiers.Kind>> companionCapabilities = new ArrayList<>();
			if (supported.contains(WaveModifiers.Kind.MIXED_COMPANY))
				for (RegionalMountPool.Entry friend : events.regional.companionCandidates(player, type,
						List.of(WaveModifiers.Kind.MIXED_COMPANY), baseSize, maximumSize, true)) {
					class_1299<?> friendType = class_7923.field_41177
							.method_10223(class_2960.method_60654(friend.entityId()));
					companionCapabilities.add(new HashSet<>(events.regional.supportedModifiers(
							player, friendType, baseSize, maximumSize, true, false)));
				}
			// The filter accepts any roll without MIXED_COMPANY; otherwise some companion must
			// support every chosen kind other than MIXED_COMPANY and CAVALRY.
			modifiers = WaveModifiers.roll(random.nextInt(100), supported, random,
					events.rules.modifierChances, events.rules.cavalryModifierWeight, chosen ->
					!chosen.contains(WaveModifiers.Kind.MIXED_COMPANY)
							|| companionCapabilities.stream().anyMatch(capabilities -> chosen.stream()
							.filter(kind -> kind != WaveModifiers.Kind.MIXED_COMPANY
									&& kind != WaveModifiers.Kind.CAVALRY)
							.allMatch(capabilities::contains)));
		}
		// Saving the resolved test modifiers sends later waves of the same test down the
		// explicit-modifiers branch above.
		if (customTest) raid.testWaveModifiers = List.copyOf(modifiers);
		// Rule-based sizes are clipped to maximumSize; sizes from a test trigger are not.
		int waveSize = !customTest ? Math.min(maximumSize,
				WaveModifiers.size(baseSize, modifiers))
				: raid.testTrigger.waveSize(raid.wave, raid.previousWaveSize, modifiers);
		// growthSize keeps the size from before the TITAN cut, so the next wave grows from the
		// uncut figure.
		int growthSize = waveSize;
		// Titans come in about a quarter of the usual number
		if (modifiers.contains(WaveModifiers.Kind.TITAN)) waveSize = Math.max(1, (waveSize + 3) / 4);
		// CAVALRY draws one mount entry by weight, using a random value below the pool's total
		// weight.
		RegionalMountPool.Entry selectedMount = modifiers.contains(WaveModifiers.Kind.CAVALRY)
				? RegionalMountPool.pick(mountPool,
				random.nextLong(RegionalMountPool.totalWeight(mountPool))).orElseThrow() : null;
		// NOT_THE_BEES fixes the mount type whether or not CAVALRY was rolled; otherwise the type
		// comes from the cavalry pick, or stays null.
		class_1299<?> mountType = modifiers.contains(WaveModifiers.Kind.NOT_THE_BEES) ? class_1299.field_20346
				: selectedMount == null ? null : class_7923.field_41177
				.method_10223(class_2960.method_60654(selectedMount.entityId()));
		class_1299<?> companion = null;
		// Candidates are filtered again against the final modifiers; if none remain, the wave is
		// refused even though the roll filter passed.
		if (modifiers.contains(WaveModifiers.Kind.MIXED_COMPANY)) {
			List<RegionalMountPool.Entry> eligible = events.regional.companionCandidates(
					player, type, modifiers, baseSize, maximumSize, mountType != null);
			if (eligible.isEmpty()) {
				EventManager.message(player, "No regional companions support this modifier combination.");
				return false;
			}
			companion = class_7923.field_41177.method_10223(class_2960.method_60654(
					RegionalMountPool.pick(eligible, random.nextLong(RegionalMountPool.totalWeight(eligible)))
							.orElseThrow().entityId()));
		}
		// With an alternate type set, each attacker is the alternate or the main type with even
		// odds, decided separately for each one.
		List<class_1299<?>> attackers = new ArrayList<>();
		for (int i = 0; i < waveSize; i++)
			attackers.add(raid.alternateType != null && random.nextBoolean() ? raid.alternateType : type);
		// Slots from waveSize up to companySize are filled with the companion; when the two are
		// equal, nothing is added.
		int totalSize = WaveModifiers.companySize(waveSize, modifiers);
		for (int i = waveSize; i < totalSize; i++) attackers.add(companion);
		raid.waveModifiers = List.copyOf(modifiers);
		// One direction is drawn for the whole wave, so STAMPEDE clusters all come from a narrow
		// arc around it.
		double direction = random.nextDouble() * Math.PI * 2.0;
		int offset = 0;
		List<WaveSpawn> planned = new ArrayList<>();
		// offset walks the attacker list across the cluster sizes. If one cluster comes back
		// short, every unit already placed is discarded and the wave is refused, so nothing is
		// left half planned.
		for (int groupSize : totalSize == 1 ? List.of(1) : Rules.clusterSizes(totalSize, random)) {
			List<WaveSpawn> group = findCluster(player, attackers.subList(offset, offset + groupSize),
					random, modifiers, mountType, direction);
			offset += groupSize;
			if (group.size() != groupSize) {
				planned.forEach(WaveSpawn::discard);
				return false;
			}
			planned.addAll(group);
		}
		if (planned.isEmpty()) return false;
		// Tricks and wave counters change only after every cluster has been placed.
		events.tricks.clear(raid);
		if (modifiers.contains(WaveModifiers.Kind.TOWER)) TowerFormations.plan(raid, planned);
		raid.previousWaveSize = growthSize;
		// RUSSIAN_DOLLS triples the expected count: 8 attackers give a waveTotal of 24. splitDolls
		// lowers it for each child it cannot place.
		raid.waveTotal = totalSize * (modifiers.contains(WaveModifiers.Kind.RUSSIAN_DOLLS) ? 3 : 1);
		raid.countedDefeats.clear();
		raid.defeated = 0;
		raid.wave++;
		raid.waiting = false;
		raid.arrivals.addAll(planned);
		// The first batch is released 140 ticks after the current server tick.
		raid.nextArrivalTick = player.method_51469().method_8503().method_3780() + 140;
		// Deadline extensions add up per modifier: BURIED_ALIVE with 9 units adds (9 + 1) / 2 + 3
		// = 8 on top of the base 7.
		raid.deadline += 7L;
		if (modifiers.contains(WaveModifiers.Kind.BOMBARDMENT)) raid.deadline += planned.size();
		if (modifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE)) raid.deadline += planned.size() * 2L;
		if (modifiers.contains(WaveModifiers.Kind.BURIED_ALIVE)) raid.deadline += (planned.size() + 1) / 2 + 3;
		if (modifiers.contains(WaveModifiers.Kind.CONFUSED)) raid.deadline += 15L;
		events.sendAttackProgress(player, raid);
		// With an alternate type, the cavalry sentence names Zombie as the rider instead of the
		// main type.
		String cavalrySentence = mountType == null ? null : CavalryMounts.sentence(
				raid.alternateType == null ? RegionalMobs.englishMobName(type) : "Zombie",
				RegionalMobs.englishMobName(mountType));
		String announcement = WaveModifiers.announcement(raid.wave, raid.waveLimit, totalSize,
				modifiers, cavalrySentence);
		// Wave 1 gets the "Revenge!" title and a leading line naming the mob and the target; later
		// waves show "Wave n/limit".
		events.accounts.announce(player, raid.wave == 1 ? "Revenge!" : "Wave " + raid.wave + "/" + raid.waveLimit,
				(raid.wave == 1 ? AttackMessages.revenge(
						RegionalMobs.englishMobName(type), events.accounts.targetName(player)) + "\n" : "") + announcement);
		return true;
	}

	/**
	 * For each raid whose queue is not empty and whose arrival tick has come, checks that the
	 * focus player is still valid, releases a batch and schedules the next one. The loop runs over
	 * a copy of the raids.
	 */
	void tick(MinecraftServer server) {
		for (Raid raid : List.copyOf(events.raids.values())) {
			if (events.requeueDimensionExit(raid) || raid.arrivals.isEmpty()
					|| server.method_3780() < raid.nextArrivalTick) continue;
			class_3222 target = events.focus(raid);
			// The raid ends without success when the target is missing or not alive, is on another
			// level, the difficulty is field_5801, or the rules no longer allow the event.
			if (target == null || !target.method_5805() || target.method_37908() != raid.level
					|| raid.level.method_8407() == class_1267.field_5801
					|| !events.rules.allowsEvent(target.method_7337(),
					target.method_7325(), raid.manualTest)) {
				events.end(server, raid, false);
				continue;
			}
			// Without BOMBARDMENT, BURIED_ALIVE or STAGE_ENTRANCE the whole queue arrives at once;
			// with any of them, a batch is a single unit.
			int arrivals = !raid.waveModifiers.contains(WaveModifiers.Kind.BOMBARDMENT)
					&& !raid.waveModifiers.contains(WaveModifiers.Kind.BURIED_ALIVE)
					&& !raid.waveModifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE)
					? raid.arrivals.size() : 1;
			// In a TOWER wave with BURIED_ALIVE or STAGE_ENTRANCE, the leading queued units that
			// share the first unit's method_5668 root are released together, so they stay in one
			// batch.
			if ((raid.waveModifiers.contains(WaveModifiers.Kind.BURIED_ALIVE)
					|| raid.waveModifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE))
					&& raid.waveModifiers.contains(WaveModifiers.Kind.TOWER)) {
				class_1297 root = raid.arrivals.getFirst().rider().method_5668();
				arrivals = (int) raid.arrivals.stream()
						.takeWhile(candidate -> candidate.rider().method_5668() == root).count();
			}
			for (int i = 0; i < arrivals; i++) {
				WaveSpawn unit = raid.arrivals.removeFirst();
				// Each spot is checked again at release, since it was chosen at planning time. A
				// failure discards that unit, ends the raid and stops the batch.
				if (!raid.level.method_22340(unit.rider().method_24515())
						|| !raid.level.method_8621().method_11952(unit.rider().method_24515())
						|| !raid.level.method_8587(unit.rider(), unit.bounds()) || !spawnUnit(target, raid, unit)) {
					unit.discard();
					EventManager.message(target, "The remaining attackers have no suitable space. Event cancelled.");
					events.end(server, raid, false);
					break;
				}
			}
			// Batches are spaced 40 ticks for STAGE_ENTRANCE, 10 for BURIED_ALIVE and 20
			// otherwise; STAGE_ENTRANCE wins when both are set.
			raid.nextArrivalTick = server.method_3780()
					+ (raid.waveModifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE) ? 40L
					: raid.waveModifiers.contains(WaveModifiers.Kind.BURIED_ALIVE) ? 10L : 20L);
		}
	}

	/**
	 * Prepares and registers the mount before its rider and returns false as soon as method_8649
	 * rejects either one. The raid collections are updated before each method_8649 call.
	 */
	boolean spawnUnit(class_3222 player, Raid raid, WaveSpawn unit) {
		class_1308 mob = unit.rider();
		class_1308 mount = unit.mount();
		BuriedArrivals.prepare(raid, mob);
		if (mount != null) {
			events.combat.prepareRaider(mount, player, false, raid);
			raid.mounts.add(mount);
			raid.rides.put(mob, mount);
			if (!raid.level.method_8649(mount)) return false;
		}
		events.combat.prepareRaider(mob, player, true, raid);
		raid.mobs.add(mob);
		if (!raid.level.method_8649(mob)) return false;
		// The horn plays once per raid, on the first unit that spawns. Each allowed listener gets
		// a RaidHorn packet if it can receive one, or else a plain sound packet at its own
		// position.
		if (!raid.hornPlayed) {
			raid.hornPlayed = true;
			List<class_3222> listeners = raid.partyId == null ? List.of(player) : events.accounts.online(raid);
			for (class_3222 listener : listeners) if (events.accounts.allowed(raid, listener)) {
				// Each listener gets its own seed drawn from the level random.
				long seed = raid.level.method_8409().method_43055();
				if (ServerNetwork.canSend(listener, GuiProtocol.RaidHorn.TYPE))
					ServerNetwork.send(listener, new GuiProtocol.RaidHorn(seed));
				else listener.field_13987.method_14364(new class_2767(class_3417.field_17266,
						class_3419.field_15254, listener.method_23317(), listener.method_23320(),
						listener.method_23321(), 50.0F, 1.0F, seed));
			}
		}
		// Only the rider's registry id goes into rewardMobTypes; mounts are not recorded here.
		raid.rewardMobTypes.add(class_7923.field_41177.method_10221(mob.method_5864()).toString());
		events.rewards.track(raid);
		events.tricks.arrived(player, raid, mob, true);
		return true;
	}

	/**
	 * Returns null, discarding anything it created, when the type or mount type does not produce a
	 * class_1308 or method_5873 fails. Throws when CAVALRY is set without a mount type;
	 * NOT_THE_BEES replaces the given mount type.
	 */
	WaveSpawn createUnit(class_3222 player, class_1299<?> type, class_2338 pos,
			List<WaveModifiers.Kind> modifiers, class_1299<?> mountType) {
		class_1297 entity = type.method_5883(player.method_51469());
		if (entity instanceof class_1308 rider) {
			// Centres the entity on the block: pos (3, 64, -2) places it at 3.5, 64, -1.5.
			rider.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
			initializeAnimalVariant(rider, player.method_51469(), pos);
			ModifierEffects.applyModifiers(rider, modifiers);
			boolean bees = modifiers.contains(WaveModifiers.Kind.NOT_THE_BEES);
			if (bees) mountType = class_1299.field_20346;
			if (!modifiers.contains(WaveModifiers.Kind.CAVALRY) && !bees) return new WaveSpawn(rider, null);
			if (mountType == null) {
				rider.method_31472();
				throw new IllegalStateException("Cavalry wave has no mount choice");
			}
			class_1297 created = mountType.method_5883(player.method_51469());
			if (created instanceof class_1308 mount) {
				mount.method_5780(EventEntities.MOUNT);
				mount.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
				if (bees) {
					mount.method_5780("revenge:bee_transport");
					// Bee transports start one block above the chosen spot.
					mount.method_5814(mount.method_23317(), mount.method_23318() + 1.0, mount.method_23321());
				}
				initializeAnimalVariant(mount, player.method_51469(), pos);
				// The mount gets every wave modifier except SMALL_FRY.
				ModifierEffects.applyModifiers(mount,
						modifiers.stream().filter(m -> m != WaveModifiers.Kind.SMALL_FRY).toList());
				if (!rider.method_5873(mount, true)) {
					rider.method_31472();
					mount.method_31472();
					return null;
				}
				// method_24201 is called on the mount with the rider after boarding;
				// raiseBombardment calls it again after moving the mount.
				mount.method_24201(rider);
				return new WaveSpawn(rider, mount);
			}
			rider.method_31472();
			if (created != null) created.method_31472();
			return null;
		}
		if (entity != null) entity.method_31472();
		return null;
	}

	/**
	 * Only class_1429 mobs run method_5943 with the local difficulty at pos. Every mob then gets
	 * method_7217(false), which splitDolls sets back to true for children.
	 */
	static void initializeAnimalVariant(class_1308 mob, class_3218 level, class_2338 pos) {
		if (mob instanceof class_1429)
			mob.method_5943(level, level.method_8404(pos),
					class_3730.field_16467, null);
		mob.method_7217(false);
	}

	/**
	 * Tries up to 16 anchors and samples up to 12 spots per attacker around each one. A group is
	 * returned only when every attacker is placed; otherwise the partial group is discarded. After
	 * 16 failed anchors the empty list reaches spawnWave as a size mismatch.
	 */
	List<WaveSpawn> findCluster(class_3222 player, List<class_1299<?>> attackers, Random random,
			List<WaveModifiers.Kind> modifiers, class_1299<?> mountType, double direction) {
		int size = attackers.size();
		boolean bombardment = modifiers.contains(WaveModifiers.Kind.BOMBARDMENT);
		boolean stageEntrance = modifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE);
		boolean buried = modifiers.contains(WaveModifiers.Kind.BURIED_ALIVE);
		for (int attempt = 0; attempt < 16; attempt++) {
			// STAMPEDE keeps the anchor within pi/12 either side of the shared direction; other
			// waves use any angle.
			double angle = modifiers.contains(WaveModifiers.Kind.STAMPEDE)
					? direction + (random.nextDouble() - 0.5) * Math.PI / 6.0
					: random.nextDouble() * Math.PI * 2.0;
			// The radius is uniform over minimumRadius..maximumRadius inclusive, then modifiers
			// replace it: BOMBARDMENT subtracts 12 and clamps to 6..10 (20 becomes 8),
			// STAGE_ENTRANCE picks 6..10, BURIED_ALIVE picks 4..7.
			int radius = events.rules.minimumRadius
					+ random.nextInt(events.rules.maximumRadius - events.rules.minimumRadius + 1);
			if (bombardment) radius = Math.max(6, Math.min(10, radius - 12));
			else if (stageEntrance) radius = 6 + random.nextInt(5);
			else if (buried) radius = 4 + random.nextInt(4);
			// dropHeight (18..24) is used only for BOMBARDMENT.
			int dropHeight = 18 + random.nextInt(7);
			int anchorX = (int) Math.floor(player.method_23317() + Math.cos(angle) * radius);
			int anchorZ = (int) Math.floor(player.method_23321() + Math.sin(angle) * radius);
			List<WaveSpawn> group = new ArrayList<>();
			for (int placement = 0; placement < size * 12 && group.size() < size; placement++) {
				// Each spot lies up to clusterRadius from the anchor on each axis.
				int x = anchorX + random.nextInt(2 * events.rules.clusterRadius + 1)
						- events.rules.clusterRadius;
				int z = anchorZ + random.nextInt(2 * events.rules.clusterRadius + 1)
						- events.rules.clusterRadius;
				double dx = x + 0.5 - player.method_23317();
				double dz = z + 0.5 - player.method_23321();
				// Squared-distance rings keep spots 5 to 12 blocks from the player for
				// BOMBARDMENT, 6 to 10 for STAGE_ENTRANCE and 4 to 7 for BURIED_ALIVE, which fits
				// the radii above.
				if (bombardment && (dx * dx + dz * dz < 25.0 || dx * dx + dz * dz > 144.0)) continue;
				if (stageEntrance && !bombardment && (dx * dx + dz * dz < 36.0 || dx * dx + dz * dz > 100.0)) continue;
				if (buried && (dx * dx + dz * dz < 16.0 || dx * dx + dz * dz > 49.0)) continue;
				class_2338 column = new class_2338(x, player.method_24515().method_10264(), z);
				if (!player.method_51469().method_22340(column)) continue;
				// When player.method_5799() is true, the column at the player's own height is used
				// and the fluid and support check below is skipped; otherwise the spot comes from
				// heightmap field_13203.
				class_2338 pos = player.method_5799() ? column
						: player.method_51469().method_8598(class_2902.class_2903.field_13203, column);
				if (!player.method_51469().method_8621().method_11952(pos)) continue;
				// Spots more than 12 blocks above or below the player are skipped.
				if (Math.abs(pos.method_10264() - player.method_23318()) > 12.0) continue;
				if (!player.method_5799() && (!player.method_51469().method_8316(pos).method_15769()
						|| !player.method_51469().method_8320(pos.method_10074())
						.method_26216(player.method_51469(), pos.method_10074()))) continue;
				// Later units must stand within 2 blocks of the first unit's base height. For
				// BOMBARDMENT the first unit was already lifted by dropHeight, so that amount is
				// subtracted back.
				if (!group.isEmpty() && Math.abs(pos.method_10264()
						- (group.getFirst().bounds().field_1322 - (bombardment ? dropHeight : 0))) > 2.0) continue;
				// The attacker is picked by current group size, so types are placed in list order;
				// a null unit only uses up a placement try.
				WaveSpawn unit = createUnit(player, attackers.get(group.size()), pos, modifiers, mountType);
				if (unit == null) continue;
				// For BOMBARDMENT, a player within 4 blocks or a failed lift rejects the unit, and
				// the checks below then run on the raised bounds.
				if (bombardment && (player.method_51469().method_18460(unit.rider(), 4.0) != null
						|| !raiseBombardment(player, unit, dropHeight))) {
					unit.discard();
					continue;
				}
				// Rejects a unit that overlaps an earlier one, fails method_8587, or has a player
				// too close: 3 blocks when buried, 4 for bombardment or stage entrance, 8
				// otherwise.
				boolean overlaps = group.stream().anyMatch(other -> other.bounds().method_994(unit.bounds()));
				if (overlaps || !player.method_51469().method_8587(unit.rider(), unit.bounds())
						|| player.method_51469().method_18460(unit.rider(), buried ? 3.0 : bombardment || stageEntrance ? 4.0 : 8.0) != null) {
					unit.discard();
					continue;
				}
				group.add(unit);
			}
			if (group.size() == size) return group;
			for (WaveSpawn unit : group) unit.discard();
		}
		return List.of();
	}

	// Lifts the unit above its spot so it drops in from the sky
	boolean raiseBombardment(class_3222 player, WaveSpawn unit, int height) {
		class_238 bounds = unit.bounds();
		// Fails without moving anything when method_8311 rejects the rider's spot, the raised top
		// would reach method_31600, or the raised bounds fail method_8587.
		if (!player.method_51469().method_8311(unit.rider().method_24515())
				|| bounds.field_1325 + height >= player.method_51469().method_31600()
				|| !player.method_51469().method_8587(unit.rider(), bounds.method_1012(0.0, height, 0.0))) return false;
		// Moves the mount if there is one, otherwise the rider, keeping yaw and pitch;
		// method_24201 then runs with the rider.
		class_1308 base = unit.mount() == null ? unit.rider() : unit.mount();
		base.method_5808(base.method_23317(), base.method_23318() + height, base.method_23321(),
				base.method_36454(), base.method_36455());
		if (unit.mount() != null) unit.mount().method_24201(unit.rider());
		return true;
	}

	/**
	 * Tries to place two children of the parent's type, with up to 16 spots each. Children inherit
	 * the wave modifiers minus RUSSIAN_DOLLS, CAVALRY and NOT_THE_BEES, so createUnit gives them
	 * no mount. Each child that cannot be placed lowers waveTotal by one.
	 */
	void splitDolls(class_3222 player, Raid raid, class_1308 parent) {
		List<WaveModifiers.Kind> inherited = raid.waveModifiers.stream()
				.filter(m -> m != WaveModifiers.Kind.RUSSIAN_DOLLS
						&& m != WaveModifiers.Kind.CAVALRY
						&& m != WaveModifiers.Kind.NOT_THE_BEES).toList();
		for (int childIndex = 0; childIndex < 2; childIndex++) {
			boolean spawned = false;
			for (int attempt = 0; attempt < 16 && !spawned; attempt++) {
				// Each offset is method_43048(5) - 2, so -2..2 on x and z at the parent's height.
				class_2338 pos = parent.method_24515().method_10069(
						raid.level.method_8409().method_43048(5) - 2, 0,
						raid.level.method_8409().method_43048(5) - 2);
				if (!raid.level.method_22340(pos)
						|| !raid.level.method_8621().method_11952(pos)) continue;
				WaveSpawn unit = createUnit(player, parent.method_5864(), pos, inherited, null);
				if (unit == null) continue;
				class_1308 child = unit.rider();
				child.method_5780(EventEntities.DOLL_CHILD);
				child.method_7217(true);
				class_1324 scale = child.method_5996(class_5134.field_47760);
				// The revenge:doll_size modifier of -0.5 is added only when the child has the
				// scale attribute.
				if (scale != null) scale.method_26835(new class_1322(
								class_2960.method_60654("revenge:doll_size"), -0.5,
								class_1322.class_1323.field_6331));
				// Health is set to method_6063 after the scale modifier has been applied.
				child.method_6033(child.method_6063());
				if (!raid.level.method_8587(child, child.method_5829())) {
					unit.discard();
					continue;
				}
				events.combat.prepareRaider(child, player, true, raid);
				raid.mobs.add(child);
				BuriedArrivals.prepare(raid, child);
				// A rejected add removes the mobs entry and runs clearDisco before discarding,
				// then tries another spot.
				if (!raid.level.method_8649(child)) {
					raid.mobs.remove(child);
					EventCombat.clearDisco(child);
					unit.discard();
					continue;
				}
				events.tricks.arrived(player, raid, child, false);
				spawned = true;
			}
			if (!spawned) raid.waveTotal--;
		}
	}

	record WaveSpawn(class_1308 rider, class_1308 mount) {
		class_238 bounds() {
			// The union of rider and mount boxes lets the overlap and collision checks cover both
			// entities.
			return mount == null ? rider.method_5829() : rider.method_5829().method_991(mount.method_5829());
		}

		void discard() {
			// method_5848 runs on the rider before both entities are removed.
			rider.method_5848();
			rider.method_31472();
			if (mount != null) mount.method_31472();
		}
	}
}
