// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
	/** The players whose clients see the entity. */
	public static Collection<class_3222> tracking(class_1297 entity) { return entity.method_37908() instanceof class_3218 world ? world.trackers(entity) : List.of(); }
	private PlayerLookup() {}
}
