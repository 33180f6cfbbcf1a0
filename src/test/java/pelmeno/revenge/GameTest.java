package pelmeno.revenge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;

import standin.Game;

/** Boots the stand-in game with the mod as Fabric Loader does; each test class runs in its own JVM, so it gets its own game. */
abstract class GameTest {
    static Path run;
    static Game game;
    static EventManager events;

    @BeforeAll
    static void boot() throws IOException {
        // Boots only once per JVM, so another subclass run in the same JVM reuses this game
        // instead of booting a second one.
        if (game != null) return;
        run = Files.createTempDirectory("revenge-run");
        game = Game.fabric(run);
        events = ((Revenge) game.mains.getFirst()).events();
    }

    static class_3222 join(String name, boolean operator) {
        class_3222 player = game.join(name, operator, true);
        game.ticks(2);
        return player;
    }

    /** The chat lines the client player gets while the action runs. */
    static List<String> chat(Runnable action) {
        // Only lines after this count come from the action; the copy keeps the result fixed while
        // chat keeps growing.
        int seen = game.client.chat.size();
        action.run();
        return List.copyOf(game.client.chat.subList(seen, game.client.chat.size()));
    }
}
