// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Queue;
import java.util.concurrent.Executor;
import net.minecraft.*;
import standin.Host;

/** MinecraftServer: the overworld, the nether and the end, players, scoreboard, commands, loot, a task queue and ticks. */
public class MinecraftServer implements Executor {
	public class_1267 difficulty = class_1267.field_5802;
	public long timeOfDay = 1000;
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 players = new class_3324(this);
	private final class_2995 scoreboard = new class_2995();
	private final class_9383.class_9385 loot = new class_9383.class_9385();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Path runFolder;
	private class_2170 commands;
	private int ticks;

	public MinecraftServer(Path runFolder) {
		this.runFolder = runFolder;
		var biomes = class_5455.INSTANCE.biomes();
		worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, new class_2874(OptionalLong.empty(), true), 64, biomes.entry(class_2960.method_60654("plains"))));
		worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, new class_2874(OptionalLong.of(18000), false), 32, biomes.entry(class_2960.method_60654("nether_wastes"))));
		worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, new class_2874(OptionalLong.of(6000), false), 50, biomes.entry(class_2960.method_60654("the_end"))));
		commands = new class_2170();
	}
	public void start() { Host.current.serverStarted(this); }
	public void stop() { Host.current.serverStopping(this); }
	/** /reload: data packs read again, commands registered again. */
	public void reload() { class_3300.INSTANCE.reload(); commands = new class_2170(); Host.current.dataPackReload(this, true); }
	public void tick() {
		ticks++;
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		timeOfDay++;
		for (class_3218 world : worlds.values()) world.tick();
		Host.current.serverTick(this);
	}
	/**
	 * Every task waits in the queue for the next tick in this stub, even one handed over on the
	 * server thread, unlike Minecraft's server, which runs such a task at once and queues only
	 * tasks sent from other threads.
	 */
	@Override public void execute(Runnable task) { tasks.add(task); }
	public int method_3780() { return ticks; }
	public class_3324 method_3760() { return players; }
	public class_2995 method_3845() { return scoreboard; }
	public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
	public class_3300 method_34864() { return class_3300.INSTANCE; }
	public class_9383.class_9385 method_58576() { return loot; }
	public class_2170 method_3734() { return commands; }
	public Path method_27050(class_5218 path) { return runFolder.resolve("world").resolve(path.comp_2345()).normalize(); }
}
