// Stand-in for Mod Menu (not available here): only what Revenge calls.
package com.terraformersmc.modmenu.api;

/** The modmenu entry point: a mod's settings screen. */
public interface ModMenuApi {
	default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
