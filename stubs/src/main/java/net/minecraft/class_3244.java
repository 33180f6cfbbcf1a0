// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.server.MinecraftServer;
import standin.Connection;

/** ServerPlayNetworkHandler: the server end of a player's connection. RECEIVERS are the server's payload receivers by id. */
public class class_3244 {
	public static final Map<class_2960, BiConsumer<class_8710, class_3222>> RECEIVERS = new LinkedHashMap<>();
	public final class_3222 field_14140;
	private final MinecraftServer server;
	public final Connection connection;
	/** The payload ids the client can receive. */
	public final Set<class_2960> remoteChannels = new HashSet<>();

	public class_3244(MinecraftServer server, Connection connection, class_3222 player) { this.server = server; this.connection = connection; field_14140 = player; }
	public void method_14364(class_2596 packet) { connection.toClient(packet); }
	/** NeoForge's addition (ICommonPacketListener): whether the client can receive the type. */
	public boolean hasChannel(class_8710.class_9154<?> type) { return remoteChannels.contains(type.comp_2242()); }
	/** A packet from the client. */
	public void handle(class_2596 packet) {
		if (packet instanceof class_2817 custom) {
			BiConsumer<class_8710, class_3222> receiver = RECEIVERS.get(custom.comp_1647().method_56479().comp_2242());
			if (receiver != null) receiver.accept(custom.comp_1647(), field_14140);
		} else if (packet instanceof class_7472 command) server.method_3734().method_44252(field_14140.method_5671(), command.comp_808());
	}
}
