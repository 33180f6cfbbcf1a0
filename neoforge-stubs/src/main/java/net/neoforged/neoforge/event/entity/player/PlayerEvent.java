// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Base of the player events: it keeps the one player given by each subclass constructor, and
 * getEntity returns that player.
 */
public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player player) { this.player = player; }
	public Player getEntity() { return player; }

	/**
	 * The login and logout events add no fields; they only carry the player.
	 */
	public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player player) { super(player); } }
	public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(Player player) { super(player); } }

	/** The player starts seeing the target (it comes into tracking range). */
	public static class StartTracking extends PlayerEvent {
		private final Entity target;

		public StartTracking(Player player, Entity target) { super(player); this.target = target; }
		public Entity getTarget() { return target; }
	}
	/**
	 * Carries the same player and target pair as StartTracking, both fixed when the event is
	 * built.
	 */
	public static class StopTracking extends PlayerEvent {
		private final Entity target;

		public StopTracking(Player player, Entity target) { super(player); this.target = target; }
		public Entity getTarget() { return target; }
	}
}
