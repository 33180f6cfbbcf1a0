/*
 * Supplies a random victory message from an editable text file in the config directory, with the
 * copy bundled in the jar as fallback. The bundled text is read once at class load and also seeds
 * the file when it is absent. random rereads and reparses the file on every call, so edits take
 * effect without a restart.
 */
package pelmeno.revenge;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import pelmeno.revenge.platform.Platform;

final class VictoryMessages {
    private static final String FILE = "revenge-victory-messages.txt";
    /**
     * Loaded during class initialization; a missing resource throws there, so the class fails to
     * load.
     */
    private static final String DEFAULT_TEXT = defaults();
    private static final List<String> DEFAULTS = parse(DEFAULT_TEXT);

    private static String defaults() {
        try (InputStream input = VictoryMessages.class.getResourceAsStream("/" + FILE)) {
            if (input == null) throw new IllegalStateException("Missing bundled victory messages");
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static List<String> parse(String text) {
        // Removes a byte order mark, strips each line, and drops blank lines, lines starting with
        // # and lines over 2048 characters; duplicates keep their first position.
        return text.replace("\uFEFF", "").lines().map(String::strip)
                .filter(line -> !line.isEmpty() && !line.startsWith("#") && line.length() <= 2048)
                .distinct().toList();
    }

    static List<String> load(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        // CREATE_NEW writes the defaults only into a new file and never overwrites an existing
        // one.
        if (!Files.exists(file)) Files.writeString(file, DEFAULT_TEXT, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        var messages = parse(Files.readString(file, StandardCharsets.UTF_8));
        // A file holding only comments or blank lines yields the bundled list instead of an empty
        // one.
        return messages.isEmpty() ? DEFAULTS : messages;
    }

    /**
     * Reads once at startup so the config file is created early.
     */
    static void initialize() { read(); }

    private static List<String> read() {
        Path file = Platform.configDir().resolve(FILE);
        try {
            return load(file);
        } catch (IOException exception) {
            EventStore.LOG.warn("Cannot read victory messages from {}; using bundled defaults: {}",
                    file, exception.getMessage());
            // Any read or write failure falls back to the bundled messages instead of failing the
            // caller.
            return DEFAULTS;
        }
    }

    /**
     * The file is read again on each call, and one parsed line is picked uniformly.
     */
    static String random() {
        var messages = read();
        return messages.get(ThreadLocalRandom.current().nextInt(messages.size()));
    }
}
