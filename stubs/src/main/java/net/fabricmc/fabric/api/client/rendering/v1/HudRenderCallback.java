// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = new Event<>(all -> (context, counter) -> all.forEach(l -> l.onHudRender(context, counter)));
	void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
