/*
 * Connects the mod's client side to NeoForge. The constructor installs this object as the
 * ClientNetwork backend, adds setup and registration listeners on the mod bus, registers its tick
 * and logout handlers on the game bus, and supplies the settings screen factory. Whichever of
 * client setup, key mapping, GUI layer or payload handler registration runs first triggers the
 * one-time RevengeClient initialization, so it always precedes the reads of ClientHooks and the
 * handler map. Incoming payloads are routed by type to receivers recorded through register.
 */
package pelmeno.revenge.neoforge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

import pelmeno.revenge.client.RevengeClient;
import pelmeno.revenge.client.RevengeSettingsScreen;
import pelmeno.revenge.client.platform.ClientHooks;
import pelmeno.revenge.client.platform.ClientNetwork;

/** NeoForge client entrypoint. */
@Mod(value = "revenge", dist = Dist.CLIENT)
public final class NeoForgeClient implements ClientNetwork.Backend {
	/**
	 * Receivers keyed by payload type, filled by register. It is read twice: once when payload
	 * handlers are registered, where only the types present at that moment get a NeoForge handler,
	 * and again for each received payload.
	 */
	private final Map<CustomPacketPayload.Type<?>, BiConsumer<?, ClientNetwork.Context>> handlers = new LinkedHashMap<>();
	/**
	 * Set only inside initialize; tick and disconnect check it so hook callbacks never fire before
	 * client initialization.
	 */
	private boolean initialized;

	public NeoForgeClient(IEventBus bus, ModContainer container) {
		ClientNetwork.install(this);
		bus.addListener(this::setup);
		bus.addListener(this::keys);
		bus.addListener(this::layers);
		bus.addListener(this::payloads);
		NeoForge.EVENT_BUS.register(this);
		container.registerExtensionPoint(IConfigScreenFactory.class, (mc, parent) -> new RevengeSettingsScreen(parent));
	}

	// Runs once, from whichever setup or registration event comes first.
	private synchronized void initialize() {
		if (!initialized) {
			initialized = true;
			new RevengeClient().onInitializeClient();
		}
	}

	private void setup(FMLClientSetupEvent event) {
		// Queued work, so initialize runs from the setup event's work queue; if a registration
		// event already ran it, this call does nothing.
		event.enqueueWork(this::initialize);
	}

	private void keys(RegisterKeyMappingsEvent event) {
		initialize();
		for (var key : ClientHooks.KEYS) event.register(key);
	}

	private void layers(RegisterGuiLayersEvent event) {
		initialize();
		ClientHooks.HUD.forEach((id, renderer) -> event.registerAboveAll(id, renderer::render));
	}

	private void payloads(RegisterClientPayloadHandlersEvent event) {
		initialize();
		// A type registered after this loop is stored in the map but never gets a NeoForge
		// handler, so its payloads are not received.
		for (var type : handlers.keySet()) registerHandler(event, type);
	}

	private <T extends CustomPacketPayload> void registerHandler(RegisterClientPayloadHandlersEvent event, CustomPacketPayload.Type<T> type) {
		// NeoForge's context is ignored; the receiver is looked up again in receive each time a
		// payload arrives.
		event.register(type, (payload, context) -> receive(payload));
	}

	@SuppressWarnings("unchecked")
	private <T extends CustomPacketPayload> void receive(T payload) {
		// The unchecked cast holds because register stores each Type<T> with a BiConsumer<T, ...>,
		// and payload.type() returns the payload's own key.
		BiConsumer<T, ClientNetwork.Context> handler = (BiConsumer<T, ClientNetwork.Context>) handlers.get(payload.type());
		// Payloads of a type with no receiver are ignored; each delivery gets a fresh Context.
		if (handler != null) handler.accept(payload, new ClientNetwork.Context(Minecraft.getInstance()));
	}

	@Override
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, BiConsumer<T, ClientNetwork.Context> receiver) {
		handlers.put(type, receiver);
	}

	@Override
	public boolean canSend(CustomPacketPayload.Type<?> type) {
		var connection = Minecraft.getInstance().getConnection();
		// False while not connected or when the connection does not list this channel.
		return connection != null && connection.hasChannel(type);
	}

	@Override
	public void send(CustomPacketPayload payload) {
		var connection = Minecraft.getInstance().getConnection();
		// With no connection the payload is dropped.
		if (connection != null) connection.send(payload);
	}

	@SubscribeEvent
	public void tick(ClientTickEvent.Post event) {
		if (initialized) ClientHooks.TICK.fire(callback -> callback.accept(Minecraft.getInstance()));
	}

	@SubscribeEvent
	public void disconnect(ClientPlayerNetworkEvent.LoggingOut event) {
		if (initialized) ClientHooks.DISCONNECT.fire(callback -> callback.accept(Minecraft.getInstance()));
	}
}
