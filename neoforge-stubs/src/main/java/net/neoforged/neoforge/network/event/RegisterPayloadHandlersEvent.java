// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mod bus. */
public class RegisterPayloadHandlersEvent extends Event {
	public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
