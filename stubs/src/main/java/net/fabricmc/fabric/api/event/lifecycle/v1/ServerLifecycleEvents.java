// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	public static final Event<ServerStarted> SERVER_STARTED = new Event<>(all -> server -> all.forEach(l -> l.onServerStarted(server)));
	public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(all -> server -> all.forEach(l -> l.onServerStopping(server)));
	public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(all -> (server, manager, success) -> all.forEach(l -> l.endDataPackReload(server, manager, success)));

	public interface ServerStarted { void onServerStarted(MinecraftServer server); }
	public interface ServerStopping { void onServerStopping(MinecraftServer server); }
	public interface EndDataPackReload { void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success); }
	private ServerLifecycleEvents() {}
}
