// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Mod bus: the HUD layers, drawn in order over the game's own. */
public class RegisterGuiLayersEvent extends Event {
	private final Map<ResourceLocation, LayeredDraw.Layer> layers;

	public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) { this.layers = layers; }
	public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.put(id, layer); }
}
