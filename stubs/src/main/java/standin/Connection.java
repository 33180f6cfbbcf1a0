// Stand-in game host: the in-JVM connection between the integrated server and client.
package standin;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import net.minecraft.*;

/** Packets wait here until the other side handles them; a custom payload travels as the bytes its registered codec wrote. */
public final class Connection {
	private final Queue<Object> toClient = new ArrayDeque<>(), toServer = new ArrayDeque<>();
	public class_3244 server;
	public class_634 client;
	/** What the player received, decoded (the client handles it too when the player plays on it). */
	public final java.util.List<class_2596> received = new java.util.ArrayList<>();

	public void toClient(class_2596 packet) { toClient.add(packet instanceof class_2658 custom ? encode(custom.comp_1646(), class_2658.TYPES) : packet); }
	public void toServer(class_2596 packet) { toServer.add(packet instanceof class_2817 custom ? encode(custom.comp_1647(), class_2817.TYPES) : packet); }
	/** Hands every waiting packet to the client, decoding payloads with the client's codecs. */
	public void flushToClient() {
		for (Object packet; (packet = toClient.poll()) != null; ) {
			class_2596 decoded = packet instanceof byte[] bytes ? new class_2658(decode(bytes, class_2658.TYPES)) : (class_2596) packet;
			received.add(decoded);
			if (client != null) client.handle(decoded);
		}
	}
	public void flushToServer() {
		for (Object packet; (packet = toServer.poll()) != null; )
			if (server != null) server.handle(packet instanceof byte[] bytes ? new class_2817(decode(bytes, class_2817.TYPES)) : (class_2596) packet);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static byte[] encode(class_8710 payload, Map<class_2960, class_8710.class_9155<? super class_9129, ?>> types) {
		class_2960 id = payload.method_56479().comp_2242();
		class_8710.class_9155 type = types.get(id);
		if (type == null) throw new IllegalStateException("No codec registered for payload " + id);
		class_9129 buf = new class_9129();
		buf.method_10788(id.toString(), 32767);
		((class_9139) type.comp_2287()).encode(buf, payload);
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return bytes;
	}
	private static class_8710 decode(byte[] bytes, Map<class_2960, class_8710.class_9155<? super class_9129, ?>> types) {
		class_9129 buf = new class_9129();
		buf.writeBytes(bytes);
		class_2960 id = class_2960.method_60654(buf.method_10800(32767));
		class_8710.class_9155<? super class_9129, ?> type = types.get(id);
		if (type == null) throw new IllegalStateException("No codec registered for payload " + id);
		class_8710 payload = type.comp_2287().decode(buf);
		if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " was larger than expected, " + buf.readableBytes() + " bytes left");
		return payload;
	}
}
