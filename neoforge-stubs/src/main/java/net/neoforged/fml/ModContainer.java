// Stand-in for FancyModLoader (not available here): only what Revenge calls.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** A loaded mod: its mod bus and the extension points it registered. */
public class ModContainer {
	private final IEventBus bus = BusBuilder.builder().build();
	private final Map<Class<?>, Object> extensions = new HashMap<>();

	public IEventBus getEventBus() { return bus; }
	public <T> void registerExtensionPoint(Class<T> point, T extension) { extensions.put(point, extension); }
	public <T> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable(point.cast(extensions.get(point))); }
}
