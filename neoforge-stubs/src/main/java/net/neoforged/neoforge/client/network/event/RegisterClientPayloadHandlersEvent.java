// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.client.network.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Mod bus (as in NeoForge 21.6): the client's handlers of the payloads the server sends. */
public class RegisterClientPayloadHandlersEvent extends Event {
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
		ClientPacketListener.RECEIVERS.put(type.id(), (payload, listener) -> handler.handle((T) payload, () -> Minecraft.getInstance().player));
	}
}
