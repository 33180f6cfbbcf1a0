// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SpawnGroup. */
public enum class_1311 {
	field_6302("monster"), field_6294("creature"), field_6303("ambient"), field_34447("axolotls"), field_30092("underground_water_creature"),
	field_6300("water_creature"), field_24460("water_ambient"), field_17715("misc");

	private final String name;
	class_1311(String name) { this.name = name; }
	public static class_1311 valueOf(String name, boolean byName) { for (class_1311 group : values()) if (group.name.equals(name)) return group; throw new IllegalArgumentException(name); }
}
