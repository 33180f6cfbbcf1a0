// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** LootContextParameters. */
public final class class_181 {
	public static final class_169<class_1297> field_1226 = of("this_entity"), field_1227 = of("direct_attacking_entity"), field_1230 = of("attacking_entity");
	public static final class_169<class_1657> field_1233 = of("last_damage_player");
	public static final class_169<class_1799> field_1229 = of("tool");
	public static final class_169<class_1282> field_1231 = of("damage_source");
	public static final class_169<class_243> field_24424 = of("origin");

	private static <T> class_169<T> of(String id) { return new class_169<>(class_2960.method_60654(id)); }
	private class_181() {}
}
