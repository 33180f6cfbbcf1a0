package pelmeno.revenge.platform;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Holds the play-protocol payload registries for each direction, installed by the
 * loader layer.
 */
public final class Payloads {

    private Payloads() {}

    private static Registry clientbound;
    private static Registry serverbound;

    public static void install(Registry toClient, Registry toServer) {
        clientbound = toClient;
        serverbound = toServer;
    }

    public static Registry clientboundPlay() {
        return clientbound;
    }

    public static Registry serverboundPlay() {
        return serverbound;
    }

    /** One direction's registry facade. */
    public interface Registry {
        <T extends class_8710> void register(
            class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec);
    }
}
