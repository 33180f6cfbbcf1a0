// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Items: the vanilla items this stand-in's loot and the mod use. */
public final class class_1802 {
	public static final class_1792 field_8162 = of("air", 64), field_8102 = of("bow", 1), field_8528 = of("stone_sword", 1), field_8719 = of("lead", 64);
	static {
		for (String id : ("ancient_debris apple arrow baked_potato beef blaze_rod bone bread carrot chicken clay_ball coal cod copper_ingot crossbow crying_obsidian diamond "
			+ "echo_shard emerald ender_pearl feather flint glowstone_dust gold_ingot gold_nugget golden_apple golden_carrot gunpowder heart_of_the_sea iron_ingot iron_nugget "
			+ "leather magma_cream mutton name_tag nautilus_shell nether_wart netherite_ingot netherite_scrap packed_ice paper phantom_membrane porkchop rabbit rabbit_hide "
			+ "redstone rotten_flesh saddle slime_ball snowball spider_eye stick string wheat").split(" "))
			of(id, id.equals("crossbow") || id.equals("saddle") ? 1 : id.equals("snowball") || id.equals("ender_pearl") ? 16 : 64);
	}

	private static class_1792 of(String id, int maxCount) { return class_7923.field_41178.register("minecraft:" + id, new class_1792(maxCount)); }
	public static void bootstrap() {}
	private class_1802() {}
}
