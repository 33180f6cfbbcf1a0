// Stand-in for FancyModLoader (not available here): only what Revenge calls.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

/** Mod bus; the work queued here runs on the main thread once every mod has had the event. */
public class FMLClientSetupEvent extends Event {
	private final List<Runnable> work = new ArrayList<>();

	public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, this.work::add); }
	public void runWork() { work.forEach(Runnable::run); }
}
