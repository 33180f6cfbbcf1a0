// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** AmphibiousSwimNavigation: walks and swims. */
public class class_5766 extends class_1408 {
	/**
	 * Only base navigation; the game's version also paths through water.
	 */
	public class_5766(class_1308 mob) { super(mob); }
}
