/*
 * Reads the server settings from revenge.json in the config directory and the saved state from
 * revenge-state.json, and writes both through a temporary file that is then moved into place.
 * loadRules writes the defaults when the file is missing, and falls back to them on any read or
 * validation error. loadState must run before save, because it records the state path; until then
 * save returns false. Loaded state is cleaned before use.
 */
package pelmeno.revenge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pelmeno.revenge.platform.Platform;

// Server settings in config/revenge.json and the saved state in the world folder.
final class EventStore {
	// No static Rules here: new Rules() reads JSON (RewardLoot.defaults).
	static final Gson JSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	static final Logger LOG = LoggerFactory.getLogger("revenge");
	private Path file;

	static Rules loadRules() {
		// The defaults are built before the try, so they are what is returned if writing or
		// reading fails.
		Path path = Platform.configDir().resolve("revenge.json"); Rules rules = new Rules();
		try {
			if (!Files.exists(path)) write(path, rules);
			else { Rules loaded = JSON.fromJson(Files.readString(path), Rules.class); if (loaded == null) throw new IllegalArgumentException("Empty server settings"); loaded.validate(); rules = loaded; }
		} catch (Exception refused) { LOG.error("Cannot use {}; the default settings apply", path, refused); }
		WarningMessages.initialize(); VictoryMessages.initialize();
		return rules;
	}
	static void write(Path path, Rules rules) throws IOException { atomic(path, JSON.toJson(rules)); }
	private static void atomic(Path path, String text) throws IOException {
		// The temporary file sits beside the target, so revenge.json is written first as
		// revenge.json.tmp. toAbsolutePath gives a bare file name a parent directory to create.
		Path temp = path.resolveSibling(path.getFileName() + ".tmp"); Files.createDirectories(path.toAbsolutePath().getParent()); Files.writeString(temp, text);
		// A reader never sees a half-written file. Where the file system cannot move atomically, a
		// plain replacing move is used instead.
		try { Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); } catch (AtomicMoveNotSupportedException ex) { Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING); }
	}

	EventState loadState(MinecraftServer server, Rules rules) {
		// The path is stored before reading, so save can still write the file even if this read
		// fails.
		file = server.method_27050(class_5218.field_24188).resolve("revenge-state.json"); EventState state = null;
		try { if (Files.exists(file)) state = JSON.fromJson(Files.readString(file), EventState.class); }
		catch (Exception broken) { LOG.error("Cannot read {}; Revenge starts from an empty state", file, broken); }
		if (state == null) return new EventState();
		// Null entries and reward offers that fail validation are dropped, so the rest of the code
		// never sees them.
		state.rewards.values().removeIf(Objects::isNull); state.rewards.values().forEach(offers -> offers.removeIf(offer -> !valid(offer)));
		// Null kill points become 0, and the others are held to 0 through triggerKills. For
		// example, with triggerKills 10, saved values 14, -3 and null become 10, 0 and 0.
		for (var accounts : List.of(state.players, state.parties)) { accounts.values().removeIf(Objects::isNull); for (PlayerRevenge data : accounts.values()) data.kills.replaceAll((family, points) -> points == null ? 0 : Math.clamp(points, 0, rules.triggerKills)); }
		return state;
	}
	private static boolean valid(Rewards.Pending offer) {
		// Only runtime exceptions count as invalid. Each dropped offer is logged once.
		try { offer.validate(); return true; } catch (RuntimeException invalid) { LOG.warn("Dropping an invalid saved reward offer: {}", invalid.toString()); return false; }
	}

	boolean save(EventState state) {
		if (file == null) return false;
		// A failed write is logged and returns false, and the earlier file is left in place.
		try { atomic(file, JSON.toJson(state)); return true; } catch (IOException failed) { LOG.error("Cannot save the Revenge state to {}", file, failed); return false; }
	}
}
