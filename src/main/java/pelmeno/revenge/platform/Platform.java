/*
 * Stores one loader-supplied Services object in a static field and forwards every query to it, so
 * install must run before any accessor, or the accessor throws NullPointerException.
 */
package pelmeno.revenge.platform;

import java.nio.file.Path;
import java.util.Collection;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

/**
 * The loader services that must be installed once before Revenge's shared code
 * is used.
 */
public final class Platform {

    private Platform() {}

    public interface Services {
        Path configDir();
        boolean isModLoaded(String id);
        Collection<class_3222> tracking(class_1297 entity);
    }

    /**
     * Set only by install and read by every accessor without synchronization.
     */
    private static Services services;

    /**
     * A second install throws IllegalStateException, so the first installed services stay in
     * place.
     */
    public static void install(Services value) {
        if (services != null) {
            throw new IllegalStateException("Revenge platform already initialized");
        }
        services = value;
    }

    public static Path configDir() {
        return services.configDir();
    }

    public static boolean isModLoaded(String id) {
        return services.isModLoaded(id);
    }

    public static Collection<class_3222> tracking(class_1297 entity) {
        return services.tracking(entity);
    }
}
