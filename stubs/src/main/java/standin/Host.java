// Stand-in game host: where the loader stand-in (Fabric API or NeoForge) hears what the Minecraft stand-in does.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/** The game calls these where it does the thing; a loader stand-in installs its own to fire its events. */
public class Host {
	public static Host current = new Host();

	public boolean allowDamage(class_1309 entity, class_1282 source, float amount) { return true; }
	public void afterDamage(class_1309 entity, class_1282 source, float base, float taken, boolean blocked) {}
	public void afterDeath(class_1309 entity, class_1282 source) {}
	/** False keeps the entity out of the world. */
	public boolean entityLoad(class_1297 entity, class_3218 world) { return true; }
	public void entityUnload(class_1297 entity, class_3218 world) {}
	public void startTracking(class_1297 entity, class_3222 player) {}
	public void stopTracking(class_1297 entity, class_3222 player) {}
	public void serverStarted(MinecraftServer server) {}
	public void serverStopping(MinecraftServer server) {}
	public void serverTick(MinecraftServer server) {}
	public void dataPackReload(MinecraftServer server, boolean success) {}
	public void join(class_3244 handler) {}
	public void disconnect(class_3244 handler) {}
	public void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 access, class_2170.class_5364 environment) {}
	public void clientTick(class_310 client) {}
	public void hudRender(class_332 context, class_9779 counter) {}
	public void clientDisconnect(class_634 handler, class_310 client) {}
}
