// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
	/**
	 * Sends the first payload, then each extra one in argument order, each in its own clientbound
	 * custom payload packet on the player's connection. With no extras, only the first is sent.
	 */
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		player.connection.send(new ClientboundCustomPayloadPacket(payload));
		for (CustomPacketPayload more : payloads) player.connection.send(new ClientboundCustomPayloadPacket(more));
	}
	private PacketDistributor() {}
}
