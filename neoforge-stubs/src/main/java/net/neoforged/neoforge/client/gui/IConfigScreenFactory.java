// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** The mod's config screen, opened from the mod list. */
public interface IConfigScreenFactory {
	/**
	 * Callers may pass null for modListScreen, as the start test does, and still get a screen
	 * back.
	 */
	Screen createScreen(ModContainer container, Screen modListScreen);
}
