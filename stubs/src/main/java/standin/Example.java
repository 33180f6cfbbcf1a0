// Stand-in game host: the example. It starts the game with the mods on the class path, joins one player and plays standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import net.minecraft.*;

/** Each input line is what the player does; it prints what the player gets: chat, HUD texts and the screens that open. */
public final class Example {
	private final Game game;
	private int chatSeen;
	private List<String> hudSeen = List.of();
	private class_437 screenSeen;

	private Example(Game game) { this.game = game; }

	public static void main(String[] args) throws Exception {
		List<String> flags = List.of(args);
		Path run = Path.of(flags.contains("--run") ? flags.get(flags.indexOf("--run") + 1) : "run");
		Game game = Game.fabric(run);
		game.join("Player", flags.contains("--op"), !flags.contains("--vanilla"));
		game.ticks(20);
		Example example = new Example(game);
		example.print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try { example.act(line); } catch (RuntimeException e) { System.out.println("! " + e); }
			example.print();
		}
		game.stop();
		example.print();
	}

	private void act(String line) {
		String[] w = line.split(" ", 2);
		String rest = w.length > 1 ? w[1].strip() : "";
		int count = rest.matches(".* \\d+") ? Integer.parseInt(rest.substring(rest.lastIndexOf(' ') + 1)) : 1;
		String what = rest.replaceFirst(" \\d+$", "");
		switch (line.startsWith("/") ? "/" : w[0]) {
			case "/" -> game.chat(line);
			case "spawn" -> System.out.println("spawned " + game.spawn(what, count).size());
			case "kill" -> System.out.println("killed " + game.kill(what, count));
			case "wait" -> game.ticks((int) (Double.parseDouble(rest) * 20));
			case "time" -> { game.player().method_51469().method_29199(rest.equals("day") ? 1000 : rest.equals("night") ? 13000 : Long.parseLong(rest)); game.tick(); }
			case "mode" -> { game.mode(class_1934.values()[List.of("survival", "creative", "adventure", "spectator").indexOf(rest)]); game.tick(); }
			case "go" -> game.go(rest.equals("nether") ? class_1937.field_25180 : rest.equals("end") ? class_1937.field_25181 : class_1937.field_25179);
			case "die" -> game.die();
			case "key" -> game.pressKey(rest.equalsIgnoreCase("esc") ? 256 : rest.length() == 1 ? rest.toUpperCase(Locale.ROOT).charAt(0) : Integer.parseInt(rest));
			case "click" -> System.out.println(game.click(rest) ? "clicked " + rest : "no button " + rest);
			case "screen" -> screenSeen = null;
			default -> System.out.println("? words: /command, spawn <type> [n], kill <type> [n], wait <seconds>, time <day|night|ticks>, mode <survival|creative|adventure|spectator>, go <overworld|nether|end>, die, key <V|ESC|code>, click <label>, screen");
		}
	}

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
	}
}
