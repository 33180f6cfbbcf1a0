/*
 * Keeps the player's HUD toggles and pixel offsets as pretty-printed JSON in the platform config
 * directory. load swaps in the shared instance only when the file parses and passes validate;
 * otherwise it logs a warning and keeps the current one. save validates, writes a temp file, moves
 * it into place, then makes this instance current.
 */
package pelmeno.revenge.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.LoggerFactory;

import pelmeno.revenge.platform.Platform;

@Environment(EnvType.CLIENT)
public final class ClientSettings {
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The instance the rest of the client reads; it holds field defaults until load or save
     * replaces it.
     */
    public static ClientSettings current = new ClientSettings();

    public boolean killIcons = true;
    public boolean pendingIcons = true;
    public boolean attackIcon = true;
    public boolean pulseAttack = true;
    public boolean guiIcons = true;
    public boolean raidHorn = true;
    public int offsetX = 0;
    public int offsetY = 0;

    public void validate() {
        // The bounds are inclusive: 1000 passes, 1001 throws.
        if (offsetX < -1000 || offsetX > 1000 || offsetY < -1000 || offsetY > 1000)
            throw new IllegalArgumentException("HUD offsets must be between -1000 and 1000 pixels.");
    }

    private static Path path() {
        return Platform.configDir().resolve("revenge-client.json");
    }

    public static void load() {
        try {
            if (!Files.exists(path())) return;
            var loaded = JSON.fromJson(Files.readString(path()), ClientSettings.class);
            // Gson yields null for empty input, so an empty file counts as a load failure.
            if (loaded == null) throw new IllegalArgumentException("Empty client settings");
            loaded.validate();
            current = loaded;
        } catch (Exception ex) {
            LoggerFactory.getLogger("revenge").warn("Cannot load personal HUD settings; using defaults", ex);
        }
    }

    public void save() throws IOException {
        validate();
        var path = path();
        // A failed write touches only revenge-client.json.tmp, never the real file.
        var temp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.createDirectories(path.getParent());
        Files.writeString(temp, JSON.toJson(this));
        try {
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ex) {
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        }
        // This runs only after the move succeeds, so a failed save leaves current unchanged.
        current = this;
    }
}
