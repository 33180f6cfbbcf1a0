// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	/** The binding already listens to its key; this only hands it back, as registration does. */
	public static class_304 registerKeyBinding(class_304 binding) { return binding; }
	private KeyBindingHelper() {}
}
