// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Explosion: hurts and pushes the entities in reach as its behaviour decides, and breaks blocks unless its type is NONE. */
public class class_1927 {
	private final class_1937 world;
	private final class_1297 source;
	private final class_1282 damage;
	private final class_5362 behavior;
	private final class_243 pos;
	private final float power;
	private final class_1937.class_7867 type;

	class_1927(class_1937 world, class_1297 source, class_1282 damage, class_5362 behavior, class_243 pos, float power, class_1937.class_7867 type) {
		this.world = world; this.source = source; this.damage = damage; this.behavior = behavior; this.pos = pos; this.power = power; this.type = type;
	}
	public class_243 position() { return pos; }
	public float power() { return power; }
	void explode() {
		double reach = power * 2;
		for (class_1297 entity : world.entitiesIn(new class_238(pos.field_1352 - reach, pos.field_1351 - reach, pos.field_1350 - reach, pos.field_1352 + reach, pos.field_1351 + reach, pos.field_1350 + reach))) {
			if (entity == source || entity.method_19538().method_1025(pos) > reach * reach) continue;
			float amount = behavior.method_55115(this, entity);
			if (amount <= 0 || !entity.method_5643(damage, amount)) continue;
			// In this stub the push ignores how much of the entity the blast can reach; Minecraft
			// scales the knockback by that exposure.
			double impact = 1 - Math.sqrt(entity.method_19538().method_1025(pos)) / reach;
			class_243 push = entity.method_19538().method_1020(pos).method_1029().method_1021(impact);
			entity.method_18799(entity.method_18798().method_1019(push));
		}
		if (type == class_1937.class_7867.field_40888) return;
		int radius = (int) Math.ceil(power);
		for (int dx = -radius; dx <= radius; dx++) for (int dy = -radius; dy <= radius; dy++) for (int dz = -radius; dz <= radius; dz++) {
			// In this stub blocks break in a plain sphere; Minecraft casts rays that lose strength
			// through blast-resistant blocks.
			if (dx * dx + dy * dy + dz * dz > power * power) continue;
			class_2338 block = class_2338.method_49638(pos).method_10069(dx, dy, dz);
			class_2680 state = world.method_8320(block);
			if (!state.method_26215() && state != class_2680.BEDROCK && behavior.method_29554(this, world, block, state, power)) world.setBlock(block, class_2680.AIR);
		}
	}
}
