/*
 * Connects the loader-neutral Platform, ServerNetwork, Payloads and GameEvents layers to Fabric on
 * the server side. install creates a single instance that serves both as Platform.Services and as
 * the ServerNetwork backend. It then registers payload codecs for each direction and subscribes to
 * Fabric events, relaying each one into the GameEvents event of the same name. The remaining
 * methods are thin delegations to FabricLoader, PlayerLookup and ServerPlayNetworking.
 */
package pelmeno.revenge.fabric;

import java.nio.file.Path;
import java.util.Collection;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pelmeno.revenge.platform.GameEvents;
import pelmeno.revenge.platform.Payloads;
import pelmeno.revenge.platform.Platform;
import pelmeno.revenge.platform.ServerNetwork;

final class FabricPlatform implements Platform.Services, ServerNetwork.Backend {
	static void install() {
		FabricPlatform platform = new FabricPlatform();
		Platform.install(platform);
		ServerNetwork.install(platform);
		// Argument order matters: the first registry feeds playS2C (server to client) and the
		// second feeds playC2S, so Payloads.install must treat them in that order or codecs land
		// on the wrong direction.
		Payloads.install(
			new Payloads.Registry() {
				@Override
				public <T extends class_8710> void register(
					class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
					PayloadTypeRegistry.playS2C().register(type, codec);
				}
			},
			new Payloads.Registry() {
				@Override
				public <T extends class_8710> void register(
					class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
					PayloadTypeRegistry.playC2S().register(type, codec);
				}
			});

		// Except for ALLOW_DAMAGE, each relay passes Fabric's callback arguments unchanged to
		// fire, which calls the matching GameEvents listeners.
		EntityTrackingEvents.START_TRACKING.register(
			(entity, player) -> GameEvents.EntityTrackingEvents.START_TRACKING.fire(c -> c.accept(entity, player)));
		ServerLifecycleEvents.SERVER_STARTED.register(
			server -> GameEvents.ServerLifecycleEvents.SERVER_STARTED.fire(c -> c.accept(server)));
		ServerLifecycleEvents.SERVER_STOPPING.register(
			server -> GameEvents.ServerLifecycleEvents.SERVER_STOPPING.fire(c -> c.accept(server)));
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register(
			(server, manager, success) -> GameEvents.ServerLifecycleEvents.END_DATA_PACK_RELOAD.fire(
				c -> c.run(server, manager, success)));
		ServerTickEvents.END_SERVER_TICK.register(
			server -> GameEvents.ServerTickEvents.END_SERVER_TICK.fire(c -> c.accept(server)));
		ServerLivingEntityEvents.AFTER_DEATH.register(
			(entity, source) -> GameEvents.ServerLivingEntityEvents.AFTER_DEATH.fire(c -> c.accept(entity, source)));
		ServerLivingEntityEvents.AFTER_DAMAGE.register(
			(entity, source, base, taken, blocked) -> GameEvents.ServerLivingEntityEvents.AFTER_DAMAGE.fire(
				c -> c.run(entity, source, base, taken, blocked)));
		// Fabric's ALLOW_DAMAGE listener must return a boolean that decides whether the damage
		// happens, so all(...) is used here and its result, derived from the GameEvents callbacks,
		// is returned to Fabric.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(
			(entity, source, amount) -> GameEvents.ServerLivingEntityEvents.ALLOW_DAMAGE.all(
				c -> c.run(entity, source, amount)));
		// Listeners get the handler's field_14140 wrapped in GameEvents.Connection rather than the
		// Fabric handler itself; DISCONNECT below does the same.
		ServerPlayConnectionEvents.JOIN.register(
			(handler, sender, server) -> GameEvents.ServerPlayConnectionEvents.JOIN.fire(
				c -> c.run(new GameEvents.Connection(handler.field_14140), sender, server)));
		ServerPlayConnectionEvents.DISCONNECT.register(
			(handler, server) -> GameEvents.ServerPlayConnectionEvents.DISCONNECT.fire(
				c -> c.accept(new GameEvents.Connection(handler.field_14140), server)));
		ServerEntityEvents.ENTITY_LOAD.register(
			(entity, level) -> GameEvents.ServerEntityEvents.ENTITY_LOAD.fire(c -> c.accept(entity, level)));
		CommandRegistrationCallback.EVENT.register(
			(dispatcher, registry, environment) -> GameEvents.CommandRegistrationCallback.EVENT.fire(
				c -> c.run(dispatcher, registry, environment)));
	}

	@Override
	public Path configDir() {
		return FabricLoader.getInstance().getConfigDir();
	}

	@Override
	public boolean isModLoaded(String id) {
		return FabricLoader.getInstance().isModLoaded(id);
	}

	@Override
	public Collection<class_3222> tracking(class_1297 entity) {
		// Returns the players that Fabric's PlayerLookup reports as tracking the entity.
		return PlayerLookup.tracking(entity);
	}

	@Override
	public <T extends class_8710> void register(class_8710.class_9154<T> type,
		BiConsumer<T, ServerNetwork.Context> receiver) {
		// Fabric's context is reduced to a ServerNetwork.Context holding only the sending player.
		ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) ->
			receiver.accept(payload, new ServerNetwork.Context(context.player())));
	}

	@Override
	public boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
		// Asks ServerPlayNetworking whether this player's client has declared that it can receive
		// the payload type.
		return ServerPlayNetworking.canSend(player, type);
	}

	@Override
	public void send(class_3222 player, class_8710 payload) {
		ServerPlayNetworking.send(player, payload);
	}
}
