// Stand-in game host: the integrated game (one server, one client, one connection per player), started the way Fabric Loader starts the mods on the class path.
package standin;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.impl.FabricHooks;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import standin.loader.Mods;

/** The game and the things its players do, as plain methods for the example and the tests. */
public final class Game {
	/** The client the loader made before it started the mods. */
	public final class_310 client = class_310.method_1551();
	public final MinecraftServer server;
	/** The main entry points, as the loader made them. */
	public final List<ModInitializer> mains;
	public final List<ModMenuApi> modMenu;
	/** The players by name; one plays on the client (the first to join while it is free), the others on connections that only record what they receive. */
	public final Map<String, class_3222> players = new LinkedHashMap<>();
	private final Map<class_3222, Connection> connections = new LinkedHashMap<>();

	/** A loader makes the game once it has started its mods; the server starts here. */
	public Game(Path runFolder, List<ModInitializer> mains, List<ModMenuApi> modMenu) { this.mains = mains; this.modMenu = modMenu; server = new MinecraftServer(runFolder); server.start(); }

	/** Fabric Loader's part: the main, client and modmenu entry points of every fabric.mod.json, then the server starts. */
	public static Game fabric(Path runFolder) {
		Mods.setRunFolder(runFolder);
		Host.current = new FabricHooks();
		new class_310();
		FabricLoader loader = FabricLoader.getInstance();
		List<ModInitializer> mains = loader.getEntrypoints("main", ModInitializer.class);
		mains.forEach(ModInitializer::onInitialize);
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		return new Game(runFolder, mains, loader.getEntrypoints("modmenu", ModMenuApi.class));
	}

	/** A player joins in survival at the world spawn; a client without the mod registers no payload receivers. */
	public class_3222 join(String name, boolean operator, boolean moddedClient) {
		class_3218 overworld = server.method_3847(class_1937.field_25179);
		class_3222 player = new class_3222(server, overworld, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
		player.setPermissionLevel(operator ? 4 : 0);
		player.method_5808(0.5, overworld.groundY(0, 0), 0.5, 0, 0);
		Connection connection = new Connection();
		class_3244 handler = connection.server = new class_3244(server, connection, player);
		player.field_13987 = handler;
		if (moddedClient) handler.remoteChannels.addAll(class_634.RECEIVERS.keySet());
		if (client.method_1562() == null) {
			class_634 clientHandler = connection.client = new class_634(client, connection);
			clientHandler.remoteChannels.addAll(class_3244.RECEIVERS.keySet());
			client.join(clientHandler, player);
		}
		overworld.addPlayer(player);
		server.method_3760().method_14571().add(player);
		players.put(name, player);
		connections.put(player, connection);
		Host.current.join(handler);
		return player;
	}
	/** The player on the client. */
	public class_3222 player() { return players.values().stream().filter(p -> connections.get(p).client != null).findFirst().orElseThrow(); }
	public Connection connection(class_3222 player) { return connections.get(player); }

	public void leave(class_3222 player) {
		Host.current.disconnect(player.field_13987);
		player.method_51469().removeEntity(player);
		server.method_3760().method_14571().remove(player);
		if (connections.remove(player).client != null) client.disconnect();
		players.values().remove(player);
	}
	/** The server stops and delivers what it sent on the way (the example reads it in delivered); then the players leave. */
	public void stop(Runnable delivered) {
		server.stop();
		deliver();
		delivered.run();
		List.copyOf(players.values()).forEach(this::leave);
	}

	/** One game tick: packets to the server, the server tick, packets to the clients, the client tick. */
	public void tick() {
		// One thread in a fixed order; the game's client and integrated server tick on separate
		// threads.
		for (Connection connection : List.copyOf(connections.values())) connection.flushToServer();
		server.tick();
		// The client changes world before it handles what the server sent from the new one
		if (client.field_1724 != null && client.field_1687.serverWorld() != player().method_51469()) client.enter(player());
		deliver();
	}
	/** Packets to the clients, then the client tick. */
	private void deliver() {
		for (Connection connection : List.copyOf(connections.values())) connection.flushToClient();
		client.tick();
	}
	public void ticks(int count) { for (int i = 0; i < count; i++) tick(); }

	/** The local player types a chat line; one starting with / is a command. */
	public void chat(String line) { if (line.startsWith("/")) client.method_1562().method_45730(line.substring(1)); tick(); }
	/** Spawns mobs of a type in a ring about 6 blocks around the player. */
	public List<class_1297> spawn(String type, int count) {
		class_3222 player = player();
		List<class_1297> spawned = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			class_1297 entity = class_7923.field_41177.method_10223(class_2960.method_60654(type)).method_5883(player.method_51469());
			double angle = Math.PI * 2 * i / count, x = player.method_23317() + Math.cos(angle) * 6, z = player.method_23321() + Math.sin(angle) * 6;
			entity.method_5808(x, player.method_51469().groundY((int) Math.floor(x), (int) Math.floor(z)), z, 0, 0);
			if (player.method_51469().method_8649(entity)) spawned.add(entity);
		}
		return spawned;
	}
	/** The player deals the killing blow to up to count living mobs of the type within 32 blocks, nearest first. */
	public int kill(String type, int count) {
		class_3222 player = player();
		var victims = player.method_51469().entities().stream().filter(e -> e instanceof class_1308 && e.method_5805() && player.method_5858(e) < 32 * 32
			&& class_7923.field_41177.method_10221(e.method_5864()).toString().equals(class_2960.method_60654(type).toString()))
			.sorted(java.util.Comparator.comparingDouble(player::method_5858)).limit(count).toList();
		for (class_1297 victim : victims) victim.method_5643(player.method_48923().method_48802(player), Float.MAX_VALUE);
		tick();
		return victims.size();
	}
	public void mode(class_1934 mode) { player().method_7336(mode); }
	/** Moves the player to the spawn of another dimension. */
	public void go(class_5321<class_1937> dimension) {
		class_3218 world = server.method_3847(dimension);
		player().method_14251(world, 0.5, world.groundY(0, 0), 0.5, 0, 0);
		tick();
	}
	/** The player dies (out of the world) and respawns at the overworld spawn. */
	public void die() {
		class_3222 player = player();
		player.method_5643(new class_1282(class_8111.field_42340, null, null), Float.MAX_VALUE);
		tick();
		player.respawn();
		tick();
	}
	/** A key press; a key binding is read in the client tick, so the server answers in the next one; then a tick passes, as between a player's actions. */
	public void pressKey(int code) { client.pressKey(code); ticks(3); }
	/** Types text into the open screen's focused widget, a character at a time. */
	public void type(String text) { for (char c : text.toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(c, 0); }
	/** Clicks the open screen's widget (a button, or a text field to focus it) whose message is the label, through the screen's own mouse handling; two ticks pass, as between a player's clicks. */
	public boolean click(String label) {
		if (client.field_1755 == null) return false;
		for (class_364 child : client.field_1755.method_25396())
			if (child instanceof class_339 button && button.field_22764 && button.method_25369().getString().equals(label)) {
				boolean clicked = client.field_1755.method_25402(button.method_46426() + 1, button.method_46427() + 1, 0);
				ticks(2);
				return clicked;
			}
		return false;
	}
	/** The texts the open screen draws. */
	public List<String> screen() {
		class_332 context = new class_332(client.width, client.height);
		if (client.field_1755 != null) client.field_1755.method_25394(context, -1, -1, 1.0F);
		return context.texts();
	}
	/** The texts the HUD layers draw. */
	public List<String> hud() {
		class_332 context = new class_332(client.width, client.height);
		if (client.field_1687 != null) Host.current.hudRender(context, new class_9779(1.0F));
		return context.texts();
	}
}
