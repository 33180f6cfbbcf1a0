// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
	/** The sender on the server, the local player on the client. */
	Player player();
}
