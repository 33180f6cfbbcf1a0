// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>(all -> (handler, sender, server) -> all.forEach(l -> l.onPlayReady(handler, sender, server)));
	public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (handler, server) -> all.forEach(l -> l.onPlayDisconnect(handler, server)));

	public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
	public interface Disconnect { void onPlayDisconnect(class_3244 handler, MinecraftServer server); }
	private ServerPlayConnectionEvents() {}
}
