// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.impl;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import standin.Host;

/** Where Fabric API's mixins would hook the game: each game event fires the matching Fabric event. */
public final class FabricHooks extends Host {
	@Override public boolean allowDamage(class_1309 entity, class_1282 source, float amount) { return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, source, amount); }
	@Override public void afterDamage(class_1309 entity, class_1282 source, float base, float taken, boolean blocked) { ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(entity, source, base, taken, blocked); }
	@Override public void afterDeath(class_1309 entity, class_1282 source) { ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source); }
	@Override public boolean entityLoad(class_1297 entity, class_3218 world) { ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, world); return true; }
	@Override public void startTracking(class_1297 entity, class_3222 player) { EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player); }
	@Override public void serverStarted(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server); }
	@Override public void serverStopping(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server); }
	@Override public void serverTick(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }
	@Override public void dataPackReload(MinecraftServer server, boolean success) { ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, server.method_34864(), success); }
	@Override public void join(class_3244 handler) { ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(handler.field_14140, payload), handler.field_14140.method_5682()); }
	@Override public void disconnect(class_3244 handler) { ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, handler.field_14140.method_5682()); }
	@Override public void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 access, class_2170.class_5364 environment) { CommandRegistrationCallback.EVENT.invoker().register(dispatcher, access, environment); }
	@Override public void clientTick(class_310 client) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client); }
	@Override public void hudRender(class_332 context, class_9779 counter) { HudRenderCallback.EVENT.invoker().onHudRender(context, counter); }
	@Override public void clientDisconnect(class_634 handler, class_310 client) { ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client); }
}
