// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
	/** The game bus: the game's events as they happen. */
	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
	private NeoForge() {}
}
