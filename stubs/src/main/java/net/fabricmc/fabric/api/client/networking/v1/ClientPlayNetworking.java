// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_2817;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return class_634.RECEIVERS.putIfAbsent(type.comp_2242(), (payload, connection) -> handler.receive((T) payload, new Context(connection.client()))) == null;
	}
	/** True when the server has a receiver for the type. */
	public static boolean canSend(class_8710.class_9154<?> type) { class_634 handler = class_310.method_1551().method_1562(); return handler != null && handler.remoteChannels.contains(type.comp_2242()); }
	public static void send(class_8710 payload) { class_310.method_1551().method_1562().method_52787(new class_2817(payload)); }

	public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }
	/**
	 * Carries only the client; Fabric's Context also gives the player and a response sender.
	 */
	public record Context(class_310 client) {}
	private ClientPlayNetworking() {}
}
