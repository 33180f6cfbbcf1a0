/*
 * Hooks the raid event system into server callbacks and exposes static queries that other code can
 * ask about raid-owned entities. onInitialize publishes its EventManager to a static field, loads
 * rules and registers network protocols. It then registers handlers for tracking, lifecycle,
 * ticks, death, damage, connections and entity loading, each keyed through the manager's raids map
 * by owner UUID. The static helpers read that shared field, so before initialization they fall
 * back to false, the fallback target, or a plain UUID match.
 */
package pelmeno.revenge;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1676;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import pelmeno.revenge.platform.GameEvents;

public class Revenge {
	/**
	 * Static handle read by the static helpers; it holds whichever instance ran onInitialize last.
	 */
	private static EventManager serverEvents;
	private final EventManager events = new EventManager();

	public EventManager events() {
		return events;
	}

	public void onInitialize() {
		// Published before any handler is registered, so every callback and static query sees this
		// manager.
		serverEvents = events;
		events.rules = EventStore.loadRules();
		GuiProtocol.register();
		RewardsProtocol.register();
		events.rewards.registerNetwork();
		SettingsProtocol.register();
		events.controls.registerNetwork();
		GameEvents.EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
			// Only mobs with a positive buried offset are sent to the player who starts tracking
			// them.
			if (entity instanceof class_1308 mob && ((BuriedVisual) mob).revengeBuriedOffset() > 0f)
				BuriedArrivals.send(player, mob);
		});
		GameEvents.ServerLifecycleEvents.SERVER_STARTED.register(events::start);
		GameEvents.ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, manager, success) -> {
			// Caches are dropped only after a successful reload.
			if (success) {
				events.controls.invalidateChoices();
				events.dimensions.invalidate();
			}
		});
		GameEvents.ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			// Iterates a snapshot, so the loop is unaffected if end changes the raids map; save
			// runs after every raid has ended.
			for (Raid raid : List.copyOf(events.raids.values()))
				events.end(server, raid, false);
			events.save();
		});
		GameEvents.ServerTickEvents.END_SERVER_TICK.register(server -> {
			events.spawns.tick(server);
			events.tricks.tick(server);
			// Spawns and tricks advance every tick, but the manager's own tick runs only when the
			// tick count is a multiple of 20.
			if (server.method_3780() % 20 == 0)
				events.tick(server);
		});
		GameEvents.ServerLivingEntityEvents.AFTER_DEATH.register((dead, damage) -> {
			if (dead instanceof class_3222 player) {
				Raid raid = events.raids.get(player.method_5667());
				// Only solo raids (null partyId) end on the owner's death; party raids continue.
				if (raid != null && raid.partyId == null)
					events.end(player.method_51469().method_8503(), raid, false);
			}
			// Non-raider kills by a class_3222 feed killed; raider deaths are handled below.
			if (dead instanceof class_1308 mob && !EventEntities.isRaider(mob)) {
				if (damage.method_5529() instanceof class_3222 attackerPlayer)
					events.killed(attackerPlayer, mob);
			}
			if (dead instanceof class_1308 mob && EventEntities.isRaider(mob)) {
				Raid raid = events.raids.get(EventEntities.owner(mob));
				// Mobs no longer listed in the owner's raid are ignored; recordDefeat runs for any
				// killer, progression only for a class_3222 killer.
				if (raid != null && raid.mobs.contains(mob)) {
					events.recordDefeat(raid, mob);
					if (damage.method_5529() instanceof class_3222 killer)
						events.progression.kill(killer, mob, raid);
				}
			}
		});
		GameEvents.ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, base, taken, blocked) -> {
			class_1297 attacker = source.method_5529();
			// Knockback needs damage that landed unblocked, from a raider tagged heavy_hands that
			// mayAttack the victim.
			if (taken > 0f && !blocked && attacker != null && EventEntities.isRaider(attacker)
					&& attacker.method_5752().contains("revenge:heavy_hands")
					&& mayAttack(attacker, victim)) {
				// Strength 3 along the attacker-minus-victim x and z offsets.
				victim.method_6005(3d, attacker.method_23317() - victim.method_23317(),
						attacker.method_23321() - victim.method_23321());
			}
		});
		GameEvents.ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, damage, amount) -> {
			// Bombardment and tower raiders refuse damage of this one type.
			if (EventEntities.isRaider(victim)
					&& (victim.method_5752().contains(EventEntities.BOMBARDMENT) || victim.method_5752().contains("revenge:tower"))
					&& damage.method_49708(class_8111.field_42345))
				return false;
			// Decoys never take damage: a hit pops them through the raid's tricks, or calls
			// method_31472 when no raid owns them.
			if (victim instanceof class_1308 fake && fake.method_5752().contains(EventEntities.DECOY)) {
				Raid raid = events.raids.get(EventEntities.owner(fake));
				if (raid != null)
					events.tricks.pop(raid, fake);
				else
					fake.method_31472();
				return false;
			}
			class_1297 attacker = damage.method_5529();
			// Damage without an attacker or from a non-raider always passes; raider damage must
			// pass mayAttack.
			return attacker == null || !EventEntities.isRaider(attacker)
					|| mayAttack(attacker, victim);
		});
		GameEvents.ServerPlayConnectionEvents.JOIN.register(
				(handler, sender, server) -> server.execute(() -> events.rewards.send(handler.player)));
		GameEvents.ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			// Clears per-UUID control and HUD state; solo raids end just as they do on death.
			events.controls.disconnect(handler.player.method_5667());
			events.pendingHudCache.remove(handler.player.method_5667());
			Raid raid = events.raids.get(handler.player.method_5667());
			if (raid != null && raid.partyId == null)
				events.end(server, raid, false);
		});
		GameEvents.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			if (entity instanceof class_1676 projectile) {
				// A tagged projectile survives loading only if its owner's live raid still lists
				// it, so after a restart with no raid it gets method_31472.
				if (entity.method_5752().contains(EventEntities.EVENT_PROJECTILE) || entity.method_5752().contains("mob_reprisal:projectile")) {
					Raid raid = events.raids.get(EventEntities.owner(entity));
					if (raid == null || !raid.projectiles.contains(projectile))
						entity.method_31472();
				} else {
					// An untagged shot from a raider is tagged and registered, so later loads pass
					// the check above; with no raid it is removed and return skips the raider
					// check.
					if (projectile.method_24921() instanceof class_1308 shooter && EventEntities.isRaider(shooter)) {
						Raid raid = events.raids.get(EventEntities.owner(shooter));
						if (raid == null) {
							entity.method_31472();
							return;
						}
						entity.method_5780(EventEntities.EVENT_PROJECTILE);
						entity.method_5780(EventEntities.OWNER + EventEntities.owner(shooter));
						raid.projectiles.add(projectile);
					}
				}
			}
			if (!EventEntities.isRaider(entity))
				return;
			Raid raid = events.raids.get(EventEntities.owner(entity));
			// Because && binds tighter than ||, the entity is removed when no raid exists or when
			// none of the four collections holds it.
			if (raid == null || !raid.mobs.contains(entity) && !raid.mounts.contains(entity)
					&& !raid.tricks.decoys.containsKey(entity)
					&& !raid.tricks.decoyMounts.containsValue(entity)) {
				EventCombat.clearDisco(entity);
				entity.method_31472();
			}
		});
		events.controls.commands();
	}

	/**
	 * Current server tick decides confusion; no manager or raid means false.
	 */
	public static boolean confused(class_1297 entity) {
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(EventEntities.owner(entity));
		return raid != null && WaveTricks.confused(raid, raid.level.method_8503().method_3780());
	}

	public static boolean paused(class_1297 entity) {
		// A projectile with a shooter is judged by that shooter, so a paused raider's shots pause
		// too.
		class_1297 unit = entity instanceof class_1676 projectile && projectile.method_24921() != null
				? projectile.method_24921() : entity;
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(EventEntities.owner(unit));
		return raid != null && (BuriedArrivals.paused(raid, unit)
				|| TacticalModifiers.paused(serverEvents, raid, unit)
				|| LagSpikes.paused(raid, unit));
	}

	/**
	 * Multipliers stack: with both tags, 4 becomes 4 × 1.5 × 1.5 = 9.
	 */
	public static float attackDamage(class_1282 source, float amount) {
		class_1297 attacker = source.method_5529();
		if (attacker == null || !EventEntities.isRaider(attacker))
			return amount;
		if (attacker.method_5752().contains("revenge:titan"))
			amount *= 1.5f;
		if (attacker.method_5752().contains("revenge:glass_cannon"))
			amount *= 1.5f;
		return amount;
	}

	public static boolean villageVoice(class_1297 entity) {
		return EventEntities.isRaider(entity)
				&& entity.method_5752().contains("revenge:village_people");
	}

	public static boolean allowVillageAmbient(class_1297 entity) {
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(EventEntities.owner(entity));
		if (raid == null)
			return false;
		long tick = raid.level.method_8503().method_3780();
		// One sound per raid per 40 ticks: a call that returns true at tick 100 sets the next slot
		// to 140, so a call at 139 returns false. A true result also claims the slot.
		if (tick < raid.tricks.nextVillageSound)
			return false;
		raid.tricks.nextVillageSound = tick + 40L;
		return true;
	}

	public static boolean wandering(class_1297 entity) {
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(EventEntities.owner(entity));
		return raid != null && WaveTricks.wandering(raid, raid.level.method_8503().method_3780());
	}

	/**
	 * Decoys, bee transports, confused or paused attackers never hit. Projectiles use their stored
	 * target instead of the owner. Without a live raid only the owner UUID may be hit; otherwise
	 * accounts.allowed decides.
	 */
	public static boolean mayAttack(class_1297 attacker, class_1297 candidate) {
		if (attacker.method_5752().contains(EventEntities.DECOY)
				|| attacker.method_5752().contains("revenge:bee_transport")
				|| confused(attacker) || paused(attacker))
			return false;
		UUID owner = attacker instanceof class_1676 projectile
				? EventEntities.projectileTarget(projectile)
				: EventEntities.owner(attacker);
		if (owner == null)
			return false;
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(owner);
		return raid == null ? candidate.method_5667().equals(owner)
				: serverEvents.accounts.allowed(raid, candidate);
	}

	/**
	 * Only party raids reassign targets; solo raids and unowned attackers keep the fallback.
	 */
	public static class_3222 combatTarget(class_1297 attacker, class_3222 fallback) {
		Raid raid = serverEvents == null ? null : serverEvents.raids.get(EventEntities.owner(attacker));
		return raid == null || raid.partyId == null ? fallback
				: serverEvents.accounts.target(raid, attacker);
	}

	/**
	 * Static delegates to EventEntities, for callers holding only this class.
	 */
	public static boolean isRaider(class_1297 entity) {
		return EventEntities.isRaider(entity);
	}

	public static boolean isEventMount(class_1297 entity) {
		return EventEntities.isEventMount(entity);
	}

	public static UUID owner(class_1297 entity) {
		return EventEntities.owner(entity);
	}

	public static UUID projectileTarget(class_1676 projectile) {
		return EventEntities.projectileTarget(projectile);
	}

	public static boolean hasDollSplit(class_1297 entity) {
		return EventEntities.hasDollSplit(entity);
	}
}
