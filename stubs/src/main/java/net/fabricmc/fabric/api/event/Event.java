// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Event: listeners in registration order, called through the invoker. */
public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();
	private final T invoker;

	public Event(Function<List<T>, T> invoker) { this.invoker = invoker.apply(listeners); }
	public void register(T listener) { listeners.add(listener); }
	public T invoker() { return invoker; }
}
