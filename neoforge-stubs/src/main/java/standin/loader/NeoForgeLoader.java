// Stand-in for FancyModLoader and NeoForge's game hooks, not available here: starts the @Mod classes as FML does and posts NeoForge's events where the game does the thing.
package standin.loader;

import com.mojang.brigadier.CommandDispatcher;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import standin.Game;
import standin.Host;

/** Where NeoForge's patches would hook the game: each game event is posted on the game bus. */
public final class NeoForgeLoader extends Host {
	/**
	 * HUD layers by id, in the order the mods registered them. RegisterGuiLayersEvent writes into
	 * this same map during start, and hudRender draws from it. Registering an id a second time
	 * replaces its layer but keeps its first position, because a LinkedHashMap keeps insertion
	 * order when a key is put again.
	 */
	private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

	/** FML's part: each @Mod class of the mods on the class path, constructed with its mod's bus (the game is a client),
	 * the registration events on the mod buses, then the game starts. */
	public static Game start(Path run) throws Exception {
		// This is set before anything else runs, because Log4j picks its context factory from this
		// property when it first initializes.
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
		// The config path has to exist before any mod constructor runs, because
		// FMLPaths.CONFIGDIR.get() returns null until this call. For example, a run folder of run
		// makes CONFIGDIR the absolute form of run/config.
		FMLPaths.loadAbsolutePaths(run);
		NeoForgeLoader hooks = new NeoForgeLoader();
		Host.current = hooks;
		new Minecraft();
		for (Class<?> type : modClasses()) {
			Mod mod = type.getAnnotation(Mod.class);
			// A class is skipped only when its dist is set without CLIENT, because the default
			// lists both dists.
			if (!List.of(mod.dist()).contains(Dist.CLIENT)) continue;
			// @Mod classes with the same id share one container and one bus. The map keeps ids in
			// the order they were first seen, and that order later decides which mod bus gets each
			// event first.
			ModContainer container = ModList.get().mods.computeIfAbsent(mod.value(), id -> new ModContainer());
			// Uses the first public constructor and fills each parameter by its type: IEventBus
			// gets the mod bus, ModContainer gets the container, and any other type gets
			// Dist.CLIENT. For example, a constructor taking (IEventBus, Dist) receives (bus,
			// CLIENT).
			Constructor<?> constructor = type.getConstructors()[0];
			constructor.newInstance(Stream.of(constructor.getParameterTypes())
				.map(p -> p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container : Dist.CLIENT).toArray());
		}
		FMLClientSetupEvent setup = new FMLClientSetupEvent();
		// Each event is a single object posted to every mod bus in turn, so all mods add to the
		// same hooks.layers map and the same setup queue. Every mod gets payload registration
		// before key mappings, then GUI layers, client payload handlers and setup.
		for (Event event : List.of(new RegisterPayloadHandlersEvent(), new RegisterKeyMappingsEvent(), new RegisterGuiLayersEvent(hooks.layers), new RegisterClientPayloadHandlersEvent(), setup))
			for (ModContainer container : ModList.get().mods.values()) container.getEventBus().post(event);
		// The queued work runs only now, after every mod has seen setup, and in the order it was
		// enqueued. Each future returned by enqueueWork completes here, because its executor only
		// adds the task to this queue.
		setup.runWork();
		return new Game(run, List.of(), List.of());
	}

	// FML scans each mod (a folder or jar holding META-INF/neoforge.mods.toml) for classes annotated @Mod
	private static List<Class<?>> modClasses() throws Exception {
		List<Class<?>> found = new ArrayList<>();
		// Each mod is located through its META-INF/neoforge.mods.toml as the system class loader
		// sees it, so a mod is one folder or jar on the class path.
		for (URL toml : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
			URI uri = toml.toURI();
			// Path.of can only resolve a path inside a jar URI once that jar's zip file system is
			// open. A folder URI needs nothing extra.
			if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
			// Two getParent calls climb from the toml past META-INF to the mod's root, and the
			// whole tree under the root is walked.
			try (Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
				// Sorting the paths makes the discovery order, and so the construction order, the
				// same on every run.
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
					ClassNode node = new ClassNode();
					// The bytes are parsed from the file rather than loaded as a class, and
					// SKIP_CODE leaves out method bodies. So a class without @Mod is never loaded
					// or initialized.
					new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
					// visibleAnnotations is null for a class with no runtime-visible annotation.
					// @Mod has runtime retention, so it appears there and is matched by its
					// descriptor. Class.forName then loads and initializes the class under its
					// dotted name.
					if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals("Lnet/neoforged/fml/common/Mod;")))
						found.add(Class.forName(node.name.replace('/', '.')));
				}
			}
		}
		return found;
	}

	/**
	 * Returns the same event object after the game bus has run its listeners, so the caller can
	 * read what the listeners changed, such as cancellation.
	 */
	private static <E extends Event> E post(E event) { return NeoForge.EVENT_BUS.post(event); }
	private static boolean allowed(ICancellableEvent event) { return !event.isCanceled(); }

	/**
	 * The damage goes ahead unless a listener cancels the incoming-damage event.
	 */
	@Override public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) { return allowed(post(new LivingIncomingDamageEvent(entity, source, amount))); }
	/**
	 * A blocked hit reports its whole base amount as blocked, otherwise zero. For example, base 6
	 * with blocked true posts original 6, the health damage taken, and blocked 6.
	 */
	@Override public void afterDamage(LivingEntity entity, DamageSource source, float base, float taken, boolean blocked) { post(new LivingDamageEvent.Post(entity, source, base, taken, blocked ? base : 0)); }
	@Override public void afterDeath(LivingEntity entity, DamageSource source) { post(new LivingDeathEvent(entity, source)); }
	/**
	 * Returns false when a listener cancels the join event.
	 */
	@Override public boolean entityLoad(Entity entity, ServerLevel world) { return allowed(post(new EntityJoinLevelEvent(entity, world))); }
	@Override public void entityUnload(Entity entity, ServerLevel world) { post(new EntityLeaveLevelEvent(entity)); }
	@Override public void startTracking(Entity entity, ServerPlayer player) { post(new PlayerEvent.StartTracking(player, entity)); }
	@Override public void stopTracking(Entity entity, ServerPlayer player) { post(new PlayerEvent.StopTracking(player, entity)); }
	@Override public void serverStarted(MinecraftServer server) { post(new ServerStartedEvent(server)); }
	@Override public void serverStopping(MinecraftServer server) { post(new ServerStoppingEvent(server)); }
	@Override public void serverTick(MinecraftServer server) { post(new ServerTickEvent.Post(server)); }
	/**
	 * A failed reload posts nothing.
	 */
	@Override public void dataPackReload(MinecraftServer server, boolean success) { if (success) post(new OnDatapackSyncEvent(server.getPlayerList(), null)); }
	@Override public void join(ServerGamePacketListenerImpl handler) { post(new PlayerEvent.PlayerLoggedInEvent(handler.player)); }
	@Override public void disconnect(ServerGamePacketListenerImpl handler) { post(new PlayerEvent.PlayerLoggedOutEvent(handler.player)); }
	@Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext access, Commands.CommandSelection environment) { post(new RegisterCommandsEvent(dispatcher, access, environment)); }
	@Override public void clientTick(Minecraft client) { post(new ClientTickEvent.Post()); }
	/**
	 * No event is posted here: the layers are drawn straight from the map in registration order,
	 * each one over the previous ones.
	 */
	@Override public void hudRender(GuiGraphics context, DeltaTracker counter) { layers.values().forEach(layer -> layer.render(context, counter)); }
	@Override public void clientDisconnect(ClientPacketListener handler, Minecraft client) { post(new ClientPlayerNetworkEvent.LoggingOut()); }
}
