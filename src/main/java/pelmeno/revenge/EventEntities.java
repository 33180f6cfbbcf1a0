package pelmeno.revenge;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_2960;

/**
 * Identifies spawned event entities and event projectiles from their tags.
 */
final class EventEntities {
	/** Marks an entity spawned by an event. */
	static final String RAIDER = "revenge:raider";
	/** Tag prefix followed by the owner's UUID. */
	static final String OWNER = "mr_owner_";
	static final String PEEKABOO = "revenge:peekaboo";
	static final String DOLLS = "revenge:russian_dolls";
	static final String DOLL_CHILD = "revenge:doll_child";
	static final String STAMPEDE = "revenge:stampede";
	static final class_2960 STAMPEDE_SPEED = class_2960.method_60654("revenge:stampede_speed");
	static final String DECOY = "revenge:decoy";
	static final String BOMBARDMENT = "revenge:bombardment";
	static final String BOUNCY = "revenge:bouncy";
	static final String DISCO = "revenge:disco";
	static final String MOUNT = "revenge:mount";
	static final String EVENT_PROJECTILE = "revenge:projectile";
	static final String DISCO_PREFIX = "mrDisco_";
	static final List<class_124> DISCO_COLORS = List.of(
			class_124.field_1061, class_124.field_1065, class_124.field_1054,
			class_124.field_1060, class_124.field_1075, class_124.field_1076);

	public static boolean isRaider(class_1297 entity) {
		return entity.method_5752().contains(RAIDER) || entity.method_5752().contains("mob_reprisal:raider");
	}

	public static boolean isEventMount(class_1297 entity) {
		return isRaider(entity) && entity.method_5752().contains(MOUNT);
	}

	/** Returns the owner of an event projectile or of the raider that shot it, or null. */
	public static UUID projectileTarget(class_1676 projectile) {
		if (projectile.method_5752().contains(EVENT_PROJECTILE)) return owner(projectile);
		class_1297 shooter = projectile.method_24921();
		return shooter != null && isRaider(shooter) ? owner(shooter) : null;
	}

	/** Reads the owner UUID stored in the entity's tags. */
	public static UUID owner(class_1297 entity) {
		for (String tag : entity.method_5752()) {
			if (tag.startsWith(OWNER)) {
				try {
					return UUID.fromString(tag.substring(OWNER.length()));
				} catch (IllegalArgumentException ignored) {
				}
			}
		}
		return null;
	}

	/** True for raiders from the russian dolls or decoy events, including doll children. */
	public static boolean hasDollSplit(class_1297 entity) {
		return isRaider(entity) && (
				entity.method_5752().contains(DOLLS)
				|| entity.method_5752().contains(DOLL_CHILD)
				|| entity.method_5752().contains(DECOY));
	}
}
