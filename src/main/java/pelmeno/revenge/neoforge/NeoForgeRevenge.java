/*
 * Acts as the NeoForge common entrypoint and backend for Platform, ServerNetwork and Payloads. The
 * constructor installs all three before creating and initializing Revenge, then waits for the mod
 * bus payload registration event to pass the collected payload descriptions to NeoForge.
 * Serverbound payloads are dispatched by type through the handlers map, while clientbound ones are
 * only given a codec. Game bus events are translated into GameEvents callbacks. The start/stop
 * tracking, logout, entity leave and server stopping events maintain a weak entity-to-watchers map
 * that backs tracking().
 */
package pelmeno.revenge.neoforge;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pelmeno.revenge.Revenge;
import pelmeno.revenge.platform.GameEvents;
import pelmeno.revenge.platform.Payloads;
import pelmeno.revenge.platform.Platform;
import pelmeno.revenge.platform.ServerNetwork;

/** NeoForge common entrypoint and platform service backend. */
@Mod("revenge")
public final class NeoForgeRevenge implements Platform.Services, ServerNetwork.Backend {
	/**
	 * One registered payload: its key, its codec, and its direction, where clientbound true means
	 * server to client.
	 */
	private record Payload<T extends CustomPacketPayload>(
			CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			boolean clientbound) {
	}

	/**
	 * Appended to by both Payloads registries in call order and read once in payloads().
	 */
	private final List<Payload<?>> payloads = new ArrayList<>();
	private final Map<CustomPacketPayload.Type<?>, BiConsumer<?, ServerNetwork.Context>> handlers = new HashMap<>();
	/**
	 * Weak keys let entries for collected entities disappear even when no leave event removed
	 * them; each value holds the server players currently tracking that entity.
	 */
	private final Map<Entity, Set<ServerPlayer>> tracking = new WeakHashMap<>();

	public static NeoForgeRevenge INSTANCE;
	public final Revenge revenge;

	public NeoForgeRevenge(IEventBus bus) {
		// The installs come first so Platform, ServerNetwork and Payloads already point at this
		// object while Revenge initializes.
		Platform.install(this);
		ServerNetwork.install(this);
		// The first registry records clientbound payloads, the second serverbound ones.
		Payloads.install(registry(true), registry(false));
		INSTANCE = this;
		this.revenge = new Revenge();
		this.revenge.onInitialize();
		bus.addListener(this::payloads);
		NeoForge.EVENT_BUS.register(this);
	}

	private Payloads.Registry registry(boolean clientbound) {
		return new Payloads.Registry() {
			@Override
			public <T extends CustomPacketPayload> void register(
					CustomPacketPayload.Type<T> type,
					StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
				payloads.add(new Payload<>(type, codec, clientbound));
			}
		};
	}

	private void payloads(RegisterPayloadHandlersEvent event) {
		// Network version "1"; optional() lets peers without these channels still connect, which
		// is why canSend checks hasChannel.
		PayloadRegistrar registrar = event.registrar("1").optional();
		for (Payload<?> payload : payloads) registerPayload(registrar, payload);
	}

	private <T extends CustomPacketPayload> void registerPayload(PayloadRegistrar registrar, Payload<T> payload) {
		if (payload.clientbound()) {
			registrar.playToClient(payload.type(), payload.codec());
		} else {
			registrar.playToServer(payload.type(), payload.codec(), (data, context) -> {
				// Payloads whose sender is not a ServerPlayer are dropped.
				if (context.player() instanceof ServerPlayer player) receive(data, new ServerNetwork.Context(player));
			});
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends CustomPacketPayload> void receive(T data, ServerNetwork.Context context) {
		BiConsumer<T, ServerNetwork.Context> receiver = (BiConsumer<T, ServerNetwork.Context>) handlers.get(data.type());
		if (receiver != null) receiver.accept(data, context);
	}

	@Override
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, BiConsumer<T, ServerNetwork.Context> receiver) {
		handlers.put(type, receiver);
	}

	@Override
	public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return player.connection.hasChannel(type);
	}

	@Override
	public void send(ServerPlayer player, CustomPacketPayload payload) {
		PacketDistributor.sendToPlayer(player, payload);
	}

	@Override
	public Path configDir() {
		return FMLPaths.CONFIGDIR.get();
	}

	@Override
	public boolean isModLoaded(String id) {
		return ModList.get().isLoaded(id);
	}

	@Override
	public Collection<ServerPlayer> tracking(Entity entity) {
		// Returns a snapshot copy; an entity with no watchers gives an empty list.
		return List.copyOf(tracking.getOrDefault(entity, Set.of()));
	}

	@SubscribeEvent
	public void started(ServerStartedEvent event) {
		GameEvents.ServerLifecycleEvents.SERVER_STARTED.fire(callback -> callback.accept(event.getServer()));
	}

	@SubscribeEvent
	public void stopping(ServerStoppingEvent event) {
		GameEvents.ServerLifecycleEvents.SERVER_STOPPING.fire(callback -> callback.accept(event.getServer()));
		// Cleared so no tracking entries outlive the server.
		tracking.clear();
	}

	@SubscribeEvent
	public void reload(OnDatapackSyncEvent event) {
		// A null player means a sync to all players after a reload, not a single player's join
		// sync, so the reload callback fires only once per reload.
		if (event.getPlayer() == null) {
			GameEvents.ServerLifecycleEvents.END_DATA_PACK_RELOAD.fire(callback -> callback.run(event.getPlayerList().getServer(), null, true));
		}
	}

	@SubscribeEvent
	public void tick(ServerTickEvent.Post event) {
		GameEvents.ServerTickEvents.END_SERVER_TICK.fire(callback -> callback.accept(event.getServer()));
	}

	/**
	 * LOWEST priority runs this after higher-priority listeners; since receiveCanceled is not set,
	 * a death canceled earlier never reaches it.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void death(LivingDeathEvent event) {
		if (!event.getEntity().level().isClientSide()) {
			GameEvents.ServerLivingEntityEvents.AFTER_DEATH.fire(callback -> callback.accept(event.getEntity(), event.getSource()));
		}
	}

	@SubscribeEvent
	public void damage(LivingDamageEvent.Post event) {
		if (!event.getEntity().level().isClientSide()) {
			GameEvents.ServerLivingEntityEvents.AFTER_DAMAGE.fire(callback -> callback.run(
					event.getEntity(),
					event.getSource(),
					event.getOriginalDamage(),
					event.getHealthDamage(),
					event.getBlockedDamage() > 0.0F));
		}
	}

	@SubscribeEvent
	public void allowDamage(LivingIncomingDamageEvent event) {
		if (event.getEntity().level().isClientSide()) return;
		// If the ALLOW_DAMAGE check fails, cancelling the event stops the damage.
		if (!GameEvents.ServerLivingEntityEvents.ALLOW_DAMAGE.all(callback -> callback.run(
				event.getEntity(),
				event.getSource(),
				event.getAmount()))) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public void join(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Handed to the server's executor rather than fired inline from the login event.
			player.level().getServer().execute(() -> GameEvents.ServerPlayConnectionEvents.JOIN.fire(callback -> callback.run(
					new GameEvents.Connection(player),
					null,
					player.level().getServer())));
		}
	}

	@SubscribeEvent
	public void leave(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			GameEvents.ServerPlayConnectionEvents.DISCONNECT.fire(callback -> callback.accept(
					new GameEvents.Connection(player),
					player.level().getServer()));
			// Prevents a logged-out player from still appearing in tracking() when no StopTracking
			// event removed them.
			tracking.values().forEach(players -> players.remove(player));
		}
	}

	@SubscribeEvent
	public void load(EntityJoinLevelEvent event) {
		if (event.getLevel() instanceof ServerLevel level) {
			GameEvents.ServerEntityEvents.ENTITY_LOAD.fire(callback -> callback.accept(event.getEntity(), level));
			// If a load callback removed the entity, the join is canceled so it is not added to
			// the level.
			if (event.getEntity().isRemoved()) event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public void unload(EntityLeaveLevelEvent event) {
		tracking.remove(event.getEntity());
	}

	@SubscribeEvent
	public void track(PlayerEvent.StartTracking event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// A watcher set is created on first use; for example, two players starting to track
			// one entity leave a set of size two.
			tracking.computeIfAbsent(event.getTarget(), ignored -> new HashSet<>()).add(player);
			GameEvents.EntityTrackingEvents.START_TRACKING.fire(callback -> callback.accept(event.getTarget(), player));
		}
	}

	@SubscribeEvent
	public void untrack(PlayerEvent.StopTracking event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			Set<ServerPlayer> observers = tracking.get(event.getTarget());
			// An emptied set stays in the map until the entity leaves, the server stops, or the
			// entity is collected.
			if (observers != null) observers.remove(player);
		}
	}

	@SubscribeEvent
	public void commands(RegisterCommandsEvent event) {
		// Forwards the dispatcher, build context and command selection unchanged to the
		// registration callbacks.
		GameEvents.CommandRegistrationCallback.EVENT.fire(callback -> callback.run(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection()));
	}
}
