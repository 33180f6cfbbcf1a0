package pelmeno.revenge.platform;

import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side payload receivers and egress, delegating to a backend installed by
 * the loader layer.
 */
public final class ServerNetwork {

    private ServerNetwork() {}

    /** Where a received packet came from: the player, and through it the server. */
    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return player.method_51469().method_8503();
        }
    }

    /** The loader-specific carriers behind the shared receiver and egress facade. */
    public interface Backend {
        <T extends class_8710> void register(
            class_8710.class_9154<T> type, BiConsumer<T, Context> receiver);
        boolean canSend(class_3222 player, class_8710.class_9154<?> type);
        void send(class_3222 player, class_8710 payload);
    }

    private static Backend backend;

    public static void install(Backend value) {
        backend = value;
    }

    public static <T extends class_8710> void registerGlobalReceiver(
        class_8710.class_9154<T> type, BiConsumer<T, Context> receiver) {
        backend.register(type, receiver);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return backend.canSend(player, type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        backend.send(player, payload);
    }
}
