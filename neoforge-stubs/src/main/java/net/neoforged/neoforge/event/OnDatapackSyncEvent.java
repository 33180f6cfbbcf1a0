// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/** The data packs go to the players; after a reload to everyone, and the player is null. */
public class OnDatapackSyncEvent extends Event {
	private final PlayerList players;
	private final ServerPlayer player;

	public OnDatapackSyncEvent(PlayerList players, ServerPlayer player) { this.players = players; this.player = player; }
	public PlayerList getPlayerList() { return players; }
	public ServerPlayer getPlayer() { return player; }
}
