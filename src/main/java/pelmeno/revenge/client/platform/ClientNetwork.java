/*
 * Forwards receiver registration, send checks and sends to the single Backend stored by install().
 * install() must run before any other method, because each one calls the stored backend directly
 * and would throw NullPointerException while it is unset. A later install() redirects every later
 * call, but receivers registered earlier stay with the old backend.
 */
package pelmeno.revenge.client.platform;

import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_8710;

@Environment(EnvType.CLIENT)
public final class ClientNetwork {
	private static Backend backend;

	private ClientNetwork() {}

	public static void install(Backend value) {
		backend = value;
	}

	public static <T extends class_8710> void registerGlobalReceiver(
		class_8710.class_9154<T> type, BiConsumer<T, Context> receiver) {
		backend.register(type, receiver);
	}

	public static boolean canSend(class_8710.class_9154<?> type) {
		return backend.canSend(type);
	}

	public static void send(class_8710 payload) {
		backend.send(payload);
	}

	/**
	 * Passed to each receiver together with its payload.
	 */
	@Environment(EnvType.CLIENT)
	public record Context(class_310 client) {}

	@Environment(EnvType.CLIENT)
	public interface Backend {
		<T extends class_8710> void register(class_8710.class_9154<T> type, BiConsumer<T, Context> receiver);

		boolean canSend(class_8710.class_9154<?> type);

		void send(class_8710 payload);
	}
}
