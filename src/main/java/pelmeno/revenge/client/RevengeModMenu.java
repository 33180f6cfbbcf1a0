/*
 * Gives Mod Menu a config screen factory that builds the Revenge settings screen.
 */
package pelmeno.revenge.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Mod Menu entry opening the Revenge settings screen. */
@Environment(EnvType.CLIENT)
public final class RevengeModMenu implements ModMenuApi {
    /**
     * Mod Menu passes the parent screen to the settings constructor.
     */
    @Override public ConfigScreenFactory<?> getModConfigScreenFactory() { return RevengeSettingsScreen::new; }
}
