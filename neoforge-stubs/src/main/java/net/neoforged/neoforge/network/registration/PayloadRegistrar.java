// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Adds payload codecs to the game's play-phase codec tables, and the server's handlers to its receivers. */
public class PayloadRegistrar {
	/** Every channel is optional here: a client without it still joins. */
	public PayloadRegistrar optional() { return this; }
	/** As in NeoForge 21.6: the client's handler comes from RegisterClientPayloadHandlersEvent. */
	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		ClientboundCustomPayloadPacket.TYPES.put(type.id(), new CustomPacketPayload.TypeAndCodec<>(type, codec));
		return this;
	}
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		ServerboundCustomPayloadPacket.TYPES.put(type.id(), new CustomPacketPayload.TypeAndCodec<>(type, codec));
		ServerGamePacketListenerImpl.RECEIVERS.put(type.id(), (payload, player) -> handler.handle((T) payload, () -> player));
		return this;
	}
}
