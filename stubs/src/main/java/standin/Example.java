// Stand-in game host: the example. It starts the game with the mods on the class path, joins one player and plays standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import net.minecraft.*;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

/** Each input line is what the player does; it prints what the player gets: chat, HUD texts, the sounds the client plays and the screens that open. */
public final class Example {
	private final Game game;
	private int chatSeen;
	private List<String> hudSeen = List.of();
	private class_437 screenSeen;

	private Example(Game game) { this.game = game; }

	public static void main(String[] args) throws Exception {
		List<String> flags = List.of(args);
		Path run = Path.of(flags.contains("--run") ? flags.get(flags.indexOf("--run") + 1) : "run");
		// --neoforge: the NeoForge jars are on the class path, and its stand-in loader (built after this) starts the game
		Game game = flags.contains("--neoforge") ? (Game) Class.forName("standin.loader.NeoForgeLoader").getMethod("start", Path.class).invoke(null, run) : Game.fabric(run);
		game.join("Player", flags.contains("--op"), !flags.contains("--vanilla"));
		game.ticks(20);
		Example example = new Example(game);
		example.print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.stripLeading();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try { example.act(line); } catch (RuntimeException e) { System.out.println("! " + e); }
			example.print();
		}
		game.stop(example::print);
		example.print();
	}

	private void act(String line) {
		String[] w = line.split(" ", 2);
		String rest = w.length > 1 ? w[1].strip() : "";
		int count = rest.matches(".* \\d+") ? Integer.parseInt(rest.substring(rest.lastIndexOf(' ') + 1)) : 1;
		String what = rest.replaceFirst(" \\d+$", "");
		switch (line.startsWith("/") ? "/" : w[0]) {
			case "/" -> game.chat(line.strip());
			case "tab" -> { var commands = game.server.method_3734().method_9235(); System.out.println("suggest: " + String.join(" ", commands.getCompletionSuggestions(commands.parse(w[1].substring(1), game.player().method_5671())).join().getList().stream().map(s -> s.getText()).toList())); }
			case "difficulty" -> game.server.difficulty = class_1267.values()[List.of("peaceful", "easy", "normal", "hard").indexOf(rest)];
			case "spawn" -> System.out.println("spawned " + game.spawn(what, count).size());
			case "kill" -> System.out.println("killed " + game.kill(what, count));
			case "wait" -> game.ticks((int) (Double.parseDouble(rest) * 20));
			// Sleeps 50 ms after each tick, so this runs slower than the game's 20 ticks a second.
			case "realtime" -> { for (int i = (int) (Double.parseDouble(rest) * 20); i > 0; i--) { game.tick(); sleep(); } }
			case "time" -> { game.player().method_51469().method_29199(rest.equals("day") ? 1000 : rest.equals("night") ? 13000 : Long.parseLong(rest)); game.tick(); }
			case "mode" -> { game.mode(class_1934.values()[List.of("survival", "creative", "adventure", "spectator").indexOf(rest)]); game.tick(); }
			case "go" -> game.go(rest.equals("nether") ? class_1937.field_25180 : rest.equals("end") ? class_1937.field_25181 : class_1937.field_25179);
			case "die" -> game.die();
			case "key" -> game.pressKey(rest.equalsIgnoreCase("esc") ? 256 : rest.length() == 1 ? rest.toUpperCase(Locale.ROOT).charAt(0) : Integer.parseInt(rest));
			case "click" -> System.out.println(game.click(rest) ? "clicked " + rest : "no button " + rest);
			case "type" -> game.type(rest);
			case "screen" -> screenSeen = null;
			case "join" -> game.join(rest, false, true);
			case "party" -> party(rest.split(" ", 2));
			case "biome" -> { class_2338 at = game.player().method_24515(); game.player().method_51469().setBiome(at.method_10263() - 256, at.method_10260() - 256, at.method_10263() + 256, at.method_10260() + 256, class_2960.method_60654(rest)); }
			case "water" -> { game.player().method_51469().setBlock(game.player().method_24515(), class_2680.WATER); game.tick(); }
			default -> System.out.println("? words: /command, spawn <type> [n], kill <type> [n], wait <seconds>, realtime <seconds>, time <day|night|ticks>, difficulty <peaceful|easy|normal|hard>, mode <survival|creative|adventure|spectator>, go <overworld|nether|end>, die, key <V|ESC|code>, click <label>, type <text>, screen, tab </partial command>, join <name>, party <create|add <name>|name <text>>, biome <id>, water");
		}
	}

	/** Open Parties and Claims, host side: the local player creates and names the party; add puts a joined player in it. */
	private void party(String[] w) {
		var api = OpenPACServerAPI.get(game.server);
		var owner = game.player().method_5667();
		switch (w[0]) {
			case "create" -> api.getPartyManager().create(owner, game.player().method_5477().getString());
			case "add" -> api.getPartyManager().addMember(api.getPartyManager().getPartyByMember(owner), game.players.get(w[1]).method_5667());
			case "name" -> api.getPlayerConfigManager().getLoadedConfig(owner).set(PlayerConfigOptions.PARTY_NAME, w[1]);
			default -> System.out.println("? party create, party add <name>, party name <text>");
		}
	}

	private static void sleep() { try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); } }

	private void print() {
		List<String> chat = game.client.chat;
		for (; chatSeen < chat.size(); chatSeen++) System.out.println("chat: " + chat.get(chatSeen));
		List<String> hud = game.hud();
		if (!hud.equals(hudSeen)) hud.forEach(text -> System.out.println("hud: " + text.replace("\n", " / ")));
		hudSeen = hud;
		class_437 screen = game.client.field_1755;
		if (screen != null && screen != screenSeen) {
			System.out.println("screen: " + screen.method_25440().getString());
			game.screen().forEach(text -> System.out.println("  " + text.replace("\n", " / ")));
		} else if (screen == null && screenSeen != null) System.out.println("screen closed");
		screenSeen = screen;
		// The client world keeps only its last sounds, so each is printed once and then dropped
		if (game.client.field_1687 != null) { game.client.field_1687.sounds.forEach(sound -> System.out.println("sound: " + sound)); game.client.field_1687.sounds.clear(); }
		for (class_3222 other : game.players.values()) if (game.connection(other).client == null) {
			for (class_2596 packet : game.connection(other).received)
				if (packet instanceof class_7439 message) System.out.println(other.method_5477().getString() + " chat: " + message.comp_763().getString());
				else if (packet instanceof class_2658 custom && custom.comp_1646().method_56479().comp_2242().method_12832().equals("announcement")) System.out.println(other.method_5477().getString() + " got: " + custom.comp_1646().toString().replace("\n", " / "));
			game.connection(other).received.clear();
		}
	}
}
