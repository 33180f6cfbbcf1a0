// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
	public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (handler, client) -> all.forEach(l -> l.onPlayDisconnect(handler, client)));

	public interface Disconnect { void onPlayDisconnect(class_634 handler, class_310 client); }
	private ClientPlayConnectionEvents() {}
}
