// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BiomeKeys. */
public final class class_1972 {
	public static final class_5321<class_1959> field_9451 = key("plains"), field_9424 = key("desert"), field_9434 = key("beach"), field_9478 = key("snowy_beach"),
		field_9419 = key("stony_shore"), field_9461 = key("nether_wastes"), field_9411 = key("the_end");

	private static class_5321<class_1959> key(String id) { return class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(id)); }
	private class_1972() {}
}
