/*
 * Fabric client entry point: it installs itself as the ClientNetwork backend, runs RevengeClient's
 * initializer, then hands the key bindings, HUD renderers, tick listeners and disconnect listeners
 * gathered in ClientHooks to Fabric's registries and events. The backend methods forward receiver
 * registration, send checks and sending straight to ClientPlayNetworking.
 */
package pelmeno.revenge.fabric;

import java.util.function.BiConsumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_8710;

import pelmeno.revenge.client.RevengeClient;
import pelmeno.revenge.client.platform.ClientHooks;
import pelmeno.revenge.client.platform.ClientNetwork;

@Environment(EnvType.CLIENT)
public final class FabricClient implements ClientModInitializer, ClientNetwork.Backend {
	@Override
	public void onInitializeClient() {
		// Installed first, so any ClientNetwork use during RevengeClient's initializer already has
		// this backend.
		ClientNetwork.install(this);
		new RevengeClient().onInitializeClient();
		// ClientHooks is read only after the initializer has run, so entries added to it later are
		// not registered here.
		ClientHooks.KEYS.forEach(KeyBindingHelper::registerKeyBinding);
		ClientHooks.HUD.forEach((id, renderer) ->
			HudRenderCallback.EVENT.register(renderer::render));
		ClientTickEvents.END_CLIENT_TICK.register(client ->
			ClientHooks.TICK.fire(c -> c.accept(client)));
		ClientPlayConnectionEvents.DISCONNECT.register(
			(handler, client) -> ClientHooks.DISCONNECT.fire(c -> c.accept(client)));
	}

	@Override
	public <T extends class_8710> void register(class_8710.class_9154<T> type,
		BiConsumer<T, ClientNetwork.Context> receiver) {
		// Fabric's context is narrowed to a ClientNetwork.Context holding only the client.
		ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) ->
			receiver.accept(payload, new ClientNetwork.Context(context.client())));
	}

	@Override
	public boolean canSend(class_8710.class_9154<?> type) {
		return ClientPlayNetworking.canSend(type);
	}

	@Override
	public void send(class_8710 payload) {
		ClientPlayNetworking.send(payload);
	}
}
