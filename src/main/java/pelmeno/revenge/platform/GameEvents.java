package pelmeno.revenge.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side events as runtime-populated signals, so shared code can subscribe
 * without referring to a loader API.
 */
public final class GameEvents {

    /** A listener list that can be fired or queried. */
    public static final class Signal<T> {
        private final List<T> listeners = new ArrayList<>();

        public void register(T listener) {
            listeners.add(listener);
        }

        public void fire(java.util.function.Consumer<T> call) {
            for (T listener : listeners) {
                call.accept(listener);
            }
        }

        /** Logical-AND of every listener's answer; an empty signal is {@code true}. */
        public boolean all(java.util.function.Predicate<T> call) {
            for (T listener : listeners) {
                if (!call.test(listener)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** The connection a join or disconnect fires with; wraps the player. */
    public static final class Connection {
        public final class_3222 player;

        public Connection(class_3222 player) {
            this.player = player;
        }
    }

    /** {@code ServerLifecycleEvents}: server start, stop and data-pack reload. */
    public static final class ServerLifecycleEvents {
        public static final Signal<java.util.function.Consumer<MinecraftServer>> SERVER_STARTED = new Signal<>();
        public static final Signal<java.util.function.Consumer<MinecraftServer>> SERVER_STOPPING = new Signal<>();
        /** {@code ((server, resourceManager, success) -> ...)}. */
        public static final Signal<Reload> END_DATA_PACK_RELOAD = new Signal<>();
    }

    /** The data-pack-reload continuation: {@code (server, resourceManager, success)}. */
    @FunctionalInterface
    public interface Reload {
        void run(MinecraftServer server, Object resourceManager, boolean success);
    }

    /** {@code ServerTickEvents}: {@code END_SERVER_TICK}. */
    public static final class ServerTickEvents {
        public static final Signal<java.util.function.Consumer<MinecraftServer>> END_SERVER_TICK = new Signal<>();
    }

    /** {@code ServerLivingEntityEvents}: {@code AFTER_DEATH}, {@code AFTER_DAMAGE}, {@code ALLOW_DAMAGE}. */
    public static final class ServerLivingEntityEvents {
        public static final Signal<java.util.function.BiConsumer<class_1309, class_1282>> AFTER_DEATH = new Signal<>();
        public static final Signal<Damage> AFTER_DAMAGE = new Signal<>();
        public static final Signal<AllowDamage> ALLOW_DAMAGE = new Signal<>();
    }

    /** {@code AFTER_DAMAGE}: {@code ((entity, source, baseDamage, damageTaken, blocked) -> ...)}. */
    @FunctionalInterface
    public interface Damage {
        void run(class_1309 entity, class_1282 source, float baseDamage, float damageTaken, boolean blocked);
    }

    /** {@code ALLOW_DAMAGE}: {@code ((entity, source, amount) -> boolean)}. */
    @FunctionalInterface
    public interface AllowDamage {
        boolean run(class_1309 entity, class_1282 source, float amount);
    }

    /** {@code ServerPlayConnectionEvents}: {@code JOIN} / {@code DISCONNECT}. */
    public static final class ServerPlayConnectionEvents {
        public static final Signal<Join> JOIN = new Signal<>();
        public static final Signal<java.util.function.BiConsumer<Connection, net.minecraft.server.MinecraftServer>> DISCONNECT =
                new Signal<>();
    }

    /** {@code (connection, packetSender, server) -> ...}. */
    @FunctionalInterface
    public interface Join {
        void run(Connection connection, Object packetSender,
                 net.minecraft.server.MinecraftServer server);
    }

    /** {@code ServerEntityEvents}: {@code ENTITY_LOAD}. */
    public static final class ServerEntityEvents {
        public static final Signal<java.util.function.BiConsumer<class_1297, class_3218>> ENTITY_LOAD =
                new Signal<>();
    }

    /** {@code EntityTrackingEvents}: {@code START_TRACKING}. */
    public static final class EntityTrackingEvents {
        public static final Signal<java.util.function.BiConsumer<class_1297, class_3222>> START_TRACKING =
                new Signal<>();
    }

    /** {@code CommandRegistrationCallback}: {@code EVENT}. */
    public static final class CommandRegistrationCallback {
        public static final Signal<CommandsRegistration> EVENT = new Signal<>();
    }

    /** {@code (dispatcher, registryAccess, environment) -> ...}. */
    @FunctionalInterface
    public interface CommandsRegistration {
        void run(com.mojang.brigadier.CommandDispatcher<class_2168> dispatcher,
                 class_7157 registryAccess,
                 class_2170.class_5364 environment);
    }

}
