// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;

/** BellBlockEntity: a rung bell lets nearby raiders glow. */
public class class_3721 {
	private static final class_6862<class_1299<?>> RAIDERS = class_6862.method_40092(class_7924.field_41266, class_2960.method_60654("raiders"));

	/** Rings the bell at pos: if raiders hear it, each raider in reach glows for 3 seconds. */
	public static void ring(class_1937 world, class_2338 pos) {
		List<class_1309> hearing = world.entitiesIn(new class_238(pos.method_10263() - 48, pos.method_10264() - 48, pos.method_10260() - 48, pos.method_10263() + 48, pos.method_10264() + 48, pos.method_10260() + 48))
			.stream().filter(e -> e instanceof class_1309 && !e.method_7325()).map(e -> (class_1309) e).toList();
		if (method_20523(pos, hearing)) for (class_1309 entity : hearing) if (method_20518(pos, entity)) entity.method_6092(new class_1293(class_1294.field_5912, 60, 0, false, false));
	}
	private static boolean method_20523(class_2338 pos, List<class_1309> entities) {
		for (class_1309 entity : entities) if (entity.method_5805() && !entity.method_31481() && pos.method_19769(entity.method_19538(), 32.0) && entity.method_5864().method_40124().method_40220(RAIDERS)) return true;
		return false;
	}
	private static boolean method_20518(class_2338 pos, class_1309 entity) {
		return entity.method_5805() && !entity.method_31481() && pos.method_19769(entity.method_19538(), 48.0) && entity.method_5864().method_40124().method_40220(RAIDERS);
	}
}
