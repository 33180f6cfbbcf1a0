// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** WorldSavePath. */
public record class_5218(String comp_2345) {
	public static final class_5218 field_24188 = new class_5218(".");
}
