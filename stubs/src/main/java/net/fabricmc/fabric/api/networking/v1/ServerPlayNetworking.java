// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return class_3244.RECEIVERS.putIfAbsent(type.comp_2242(), (payload, player) -> handler.receive((T) payload, new Context(player))) == null;
	}
	/** True when the player's client has a receiver for the type. */
	public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) { return player.field_13987.remoteChannels.contains(type.comp_2242()); }
	public static void send(class_3222 player, class_8710 payload) { player.field_13987.method_14364(new class_2658(payload)); }

	public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }
	/**
	 * Offers no responseSender, unlike Fabric's context.
	 */
	public record Context(class_3222 player) { public MinecraftServer server() { return player.method_5682(); } }
	private ServerPlayNetworking() {}
}
