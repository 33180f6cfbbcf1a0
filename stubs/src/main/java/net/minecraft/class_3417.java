// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SoundEvents. */
public final class class_3417 {
	public static final class_3414 field_15079 = plain("entity.tnt.primed"), field_15175 = plain("entity.villager.ambient");
	public static final class_6880.class_6883<class_3414> field_17266 = entry("event.raid.horn"), field_14622 = entry("block.note_block.bell"),
		field_14725 = entry("block.note_block.chime"), field_14776 = entry("block.note_block.flute"), field_14793 = entry("block.note_block.guitar"),
		field_14903 = entry("block.note_block.harp"), field_14989 = entry("block.note_block.pling"), field_15114 = entry("block.note_block.xylophone");

	private static class_3414 plain(String id) { return class_7923.field_41172.register("minecraft:" + id, new class_3414(class_2960.method_60654(id))); }
	private static class_6880.class_6883<class_3414> entry(String id) { return class_7923.field_41172.method_47983(plain(id)); }
	public static void bootstrap() {}
	private class_3417() {}
}
