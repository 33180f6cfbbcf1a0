// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import standin.Connection;

/** ClientPlayNetworkHandler: the client end of the connection. RECEIVERS are the client's payload receivers by id. */
public class class_634 {
	public static final Map<class_2960, BiConsumer<class_8710, class_634>> RECEIVERS = new LinkedHashMap<>();
	private final class_310 client;
	public final Connection connection;
	/** The payload ids the server can receive. */
	public final Set<class_2960> remoteChannels = new HashSet<>();

	public class_634(class_310 client, Connection connection) { this.client = client; this.connection = connection; }
	public class_310 client() { return client; }
	public void method_52787(class_2596 packet) { connection.toServer(packet); }
	public void method_45730(String command) { method_52787(new class_7472(command)); }
	/** NeoForge's additions (ICommonPacketListener, IClientCommonPacketListenerExtension). */
	public boolean hasChannel(class_8710.class_9154<?> type) { return remoteChannels.contains(type.comp_2242()); }
	public void send(class_8710 payload) { method_52787(new class_2817(payload)); }
	/** A packet from the server. */
	public void handle(class_2596 packet) {
		if (packet instanceof class_2658 custom) {
			BiConsumer<class_8710, class_634> receiver = RECEIVERS.get(custom.comp_1646().method_56479().comp_2242());
			if (receiver != null) receiver.accept(custom.comp_1646(), this);
		} else if (packet instanceof class_7439 message) client.receive(message.comp_763(), message.comp_906());
		else if (packet instanceof class_2767 sound && client.field_1687 != null) client.field_1687.method_8465(null, sound.x(), sound.y(), sound.z(), sound.sound(), sound.category(), sound.volume(), sound.pitch(), sound.seed());
	}
}
