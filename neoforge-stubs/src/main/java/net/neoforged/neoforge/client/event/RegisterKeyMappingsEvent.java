// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Mod bus. */
public class RegisterKeyMappingsEvent extends Event {
	/** The mapping already listens to its key; registering adds nothing more here. */
	public void register(KeyMapping key) {}
}
