// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** EntityType: makes entities of a kind, with their size, spawn group, navigation and base attributes. */
public class class_1299<T extends class_1297> {
	/** EntityFactory. */
	public interface class_4049<T extends class_1297> { T create(class_1299<T> type, class_1937 world); }

	public static final class_1299<class_1588> field_6051 = of("zombie H monster .6 1.95 b 20 .23 3"), field_6071 = of("husk H monster .6 1.95 b 20 .23 3"),
		field_6123 = of("drowned H monster .6 1.95 ba 20 .23 3");
	public static final class_1299<class_1429> field_6075 = of("skeleton_horse A creature 1.4 1.6 - 15 .2 0");
	public static final class_1299<class_4466> field_20346 = of("bee B creature .7 .6 bf 10 .3 2");
	public static final class_1299<class_1657> field_6097 = new class_1299<>("player", (type, world) -> null, class_1311.field_17715, .6F, 1.8F, "-", 20, .1, 1);
	/**
	 * Creating an item entity gives null in this stub, unlike Minecraft, whose item type makes a
	 * new item entity.
	 */
	public static final class_1299<class_1542> field_6052 = new class_1299<>("item", (type, world) -> null, class_1311.field_17715, .25F, .25F, "-", 0, 0, 0);
	public static final class_1299<class_1667> field_6122 = new class_1299<>("arrow", class_1667::new, class_1311.field_17715, .5F, .5F, "-", 0, 0, 0);
	public static final class_1299<class_1295> field_6083 = new class_1299<>("area_effect_cloud", class_1295::new, class_1311.field_17715, 6F, .5F, "-", 0, 0, 0);
	static {
		for (String spec : new String[] {
			"zombie_villager H monster .6 1.95 b 20 .23 3", "skeleton K monster .6 1.99 - 20 .25 2", "stray K monster .6 1.99 - 20 .25 2",
			"bogged K monster .6 1.99 - 16 .25 2", "creeper C monster .6 1.7 - 20 .25 0", "spider H monster 1.4 .9 - 16 .3 2",
			"cave_spider H monster .7 .5 - 12 .3 2", "enderman E monster .6 2.9 - 40 .3 7", "witch H monster .6 1.95 - 26 .25 0",
			"slime S monster .52 .52 - 16 .2 0", "phantom H monster .9 .5 f 20 .5 6", "pillager H monster .6 1.95 - 24 .35 5",
			"vindicator H monster .6 1.95 - 24 .35 5", "evoker H monster .6 1.95 - 24 .5 0", "piglin H monster .6 1.95 b 16 .35 5",
			"piglin_brute H monster .6 1.95 - 50 .35 7", "zombified_piglin Z monster .6 1.95 b 20 .23 5", "wither_skeleton W monster .7 2.4 - 20 .25 4",
			"blaze H monster .6 1.8 f 20 .23 6", "hoglin H monster 1.4 1.4 b 40 .3 6", "magma_cube S monster .52 .52 - 16 .2 3",
			"endermite H monster .4 .3 - 8 .25 2", "warden H monster .9 2.9 - 500 .3 30", "chicken N creature .4 .7 b 4 .25 0", "cow A creature .9 1.4 b 10 .2 0",
			"pig A creature .9 .9 b 10 .25 0", "sheep A creature .9 1.3 b 8 .23 0", "horse A creature 1.4 1.6 b 30 .22 0",
			"donkey A creature 1.4 1.5 b 20 .17 0", "mule A creature 1.4 1.6 b 20 .17 0", "camel A creature 1.7 2.4 b 32 .09 0",
			"llama A creature .9 1.87 b 22 .17 0", "trader_llama A creature .9 1.87 b 22 .17 0", "zombie_horse A creature 1.4 1.6 - 15 .2 0",
			"strider A creature .9 1.7 b 20 .17 0", "goat A creature .9 1.3 b 10 .2 2", "rabbit A creature .4 .5 b 3 .3 0",
			"wolf L creature .6 .85 b 8 .3 4", "polar_bear P creature 1.4 1.4 b 30 .25 6", "villager V misc .6 1.95 b 20 .5 0",
			"iron_golem G misc 1.4 2.7 - 100 .25 15", "turtle A creature 1.2 .4 ba 30 .25 0", "squid M water_creature .8 .8 s 10 .7 0",
			"dolphin M water_creature .9 .6 s 10 1.2 3", "cod M water_ambient .5 .3 s 3 .7 0", "bat M ambient .5 .9 f 6 .1 0"})
			of(spec);
	}

	public static void bootstrap() {}

	private final String path;
	private final class_4049<T> factory;
	private final class_1311 group;
	private final float width, height;
	private final String flags;
	private final Map<class_6880<class_1320>, Double> attributes = new LinkedHashMap<>();
	private final class_3414 ambient;

	private class_1299(String path, class_4049<T> factory, class_1311 group, float width, float height, String flags, double health, double speed, double attack) {
		this.path = path; this.factory = factory; this.group = group; this.width = width; this.height = height; this.flags = flags;
		// Every type gets maximum health, movement speed, knockback resistance, attack damage and
		// scale as its own base attributes here, while Minecraft keeps default attributes in a
		// separate registry for each mob kind.
		attributes.put(class_5134.field_23716, health); attributes.put(class_5134.field_23719, speed); attributes.put(class_5134.field_23718, 0.0);
		attributes.put(class_5134.field_23721, attack); attributes.put(class_5134.field_47760, 1.0);
		if (flies()) attributes.put(class_5134.field_23720, speed);
		ambient = new class_3414(class_2960.method_60654("entity." + path + ".ambient"));
		class_7923.field_41177.register("minecraft:" + path, this);
	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <T extends class_1297> class_1299<T> of(String spec) {
		String[] p = spec.split(" ");
		// Letters with no case fall back to the plain mob class, so squid, dolphin, cod and bat
		// get no class of their own here, as they do in Minecraft.
		class_4049 factory = switch (p[1]) {
			case "H" -> class_1588::new; case "K" -> class_1547::new; case "W" -> class_1639::new; case "C" -> class_1548::new;
			case "S" -> class_1621::new; case "A" -> class_1429::new; case "N" -> class_1428::new; case "V" -> class_1646::new;
			case "B" -> class_4466::new; case "L" -> class_1493::new; case "E" -> class_1560::new; case "Z" -> class_1590::new;
			case "G" -> class_1439::new; case "P" -> class_1456::new; default -> class_1308::new;
		};
		return new class_1299<T>(p[0], factory, class_1311.valueOf(p[2], true), Float.parseFloat(p[3]), Float.parseFloat(p[4]), p[5],
			Double.parseDouble(p[6]), Double.parseDouble(p[7]), Double.parseDouble(p[8]));
	}

	/**
	 * Skips the feature-flag check Minecraft makes before calling the factory, so a type is never
	 * refused here for being disabled.
	 */
	public T method_5883(class_1937 world) { return factory.create(this, world); }
	public class_1311 method_5891() { return group; }
	public class_6880.class_6883<class_1299<?>> method_40124() { return class_7923.field_41177.method_47983(this); }
	public float width() { return width; }
	public float height() { return height; }
	public boolean babies() { return flags.contains("b"); }
	public boolean flies() { return flags.contains("f"); }
	public class_3414 ambientSound() { return ambient; }
	public Map<class_6880<class_1320>, Double> attributes() { return attributes; }
	public String name() { return englishName(path); }
	static String englishName(String path) { return Arrays.stream(path.split("_")).map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" ")); }
	public class_1408 navigation(class_1308 mob) {
		return flags.contains("f") ? new class_1407(mob) : flags.contains("s") ? new class_1412(mob) : flags.contains("a") ? new class_5766(mob) : new class_1409(mob);
	}
	@Override public String toString() { return "entity.minecraft." + path; }
}
