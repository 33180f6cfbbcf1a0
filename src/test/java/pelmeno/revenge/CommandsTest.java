/*
 * Drives the mod's `/revenge` command tree with typed chat commands and checks three things: the
 * chat replies, the player's stored counters and the raid each command leaves active. One operator
 * player is joined on the first test and then kept in a static field. Before each test, `fresh()`
 * restores the permission level, difficulty, mode and creative-test rule, then clears counters and
 * RXP, so no test depends on what an earlier one changed. `typed()` collects only the chat lines a
 * command adds and strips the mod's prefix. `suggest()` asks the server's Brigadier dispatcher for
 * completions as this player would see them.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CommandsTest extends GameTest {
    /**
     * Refusal shared by every custom test whose size or modifier list fails validation; the
     * parameterized cases reuse it so a wording change touches one string.
     */
    static final String SIZES = "Use 1..10 waves, 1..64 starting mobs and a supported modifier, none or random. The last wave must fit within 64 mobs.";
    static class_3222 player;

    @BeforeEach
    void fresh() {
        // Joined only when the field is still null, so every test reuses the same player and must
        // not expect fresh per-player state beyond what this method resets.
        if (player == null) player = join("Steve", true);
        // Level 2 opens the admin and test subcommands; the status test drops it to 0 to check
        // refusals, so it must come back here before the next test.
        player.setPermissionLevel(2);
        // Other tests switch difficulty and mode away from these values, and test starts are
        // refused under them, so both are restored first.
        game.server.difficulty = class_1267.field_5802;
        game.mode(class_1934.field_9215);
        events.rules.allowCreativeTests = true;
        // The bare reset keeps earned RXP, as the status test asserts, so RXP is cleared
        // separately on the next line.
        game.chat("/revenge admin reset");
        events.personal(player).rxp.clear();
        // Puts the world clock back at 1000, well away from the night value that test starts may
        // jump to; the spider check later relies on it staying under 1020.
        player.method_51469().method_29199(1000);
        game.client.chat.clear();
    }

    /** What a typed command answers in chat, without the mod's prefix. */
    static List<String> typed(String command) {
        // `chat()` takes a snapshot of the chat size, so setup messages and earlier replies are
        // never included; `replace` strips the prefix wherever it appears in a line.
        return chat(() -> game.chat(command)).stream().map(line -> line.replace("[Revenge] ", "")).toList();
    }

    static List<String> suggest(String input) {
        // The dispatcher comes from the server so the completions are the registered ones,
        // including nodes hidden by permission.
        CommandDispatcher<class_2168> commands = game.server.method_3734().method_9235();
        // Parsing with the player's command source lets permission checks filter nodes. `join()`
        // waits for the asynchronous suggestions, and only the texts are kept, in dispatcher
        // order; callers sort when order matters.
        return commands.getCompletionSuggestions(commands.parse(input, player.method_5671())).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void statusAndResetsShowAndClearTheCounters() {
        game.spawn("minecraft:zombie", 2);
        // Kills of `minecraft:zombie` are recorded under the family key `zombies`, which the
        // status line prints.
        assertEquals(2, game.kill("minecraft:zombie", 2));
        PlayerRevenge data = events.personal(player);
        data.rxp.put("spiders", 40L);
        // A 90-second cooldown prints as 1:30, or as 1:29 if a second passes before the status
        // command runs.
        data.cooldownUntil = EventManager.now() + 90;
        // 3600 seconds prints as 60:00, or 59:59, for the same reason.
        data.readyAt.put("skeletons", EventManager.now() + 3600);
        List<String> status = typed("/revenge status");
        // Status lines come in a fixed order: aggression, RXP, cooldown, active, queued. The two
        // time-dependent lines (2 and 4) are matched with regexes instead.
        assertEquals(List.of("Aggression: {zombies=2}", "Revenge XP (RXP): {spiders=40}", "Active Revenge: none"), List.of(status.get(0), status.get(1), status.get(3)));
        assertTrue(status.get(2).matches("Cooldown remaining: 1:(30|29)"), status.get(2));
        assertTrue(status.get(4).matches("Queued: skeletons \\(warning time remaining (60:00|59:59)\\)"), status.get(4));

        // Resetting the cooldown zeroes only `cooldownUntil`; kills and the queue stay until the
        // aggression reset.
        assertEquals(List.of("Personal cooldown reset."), typed("/revenge admin reset cooldown"));
        assertEquals(0, data.cooldownUntil);
        assertEquals(List.of("Personal aggression and queued attacks reset. Earned RXP and the active attack are preserved."), typed("/revenge admin reset aggression"));
        assertTrue(data.kills.isEmpty() && data.readyAt.isEmpty());

        events.personal(player).kills.put("zombies", 5);
        events.personal(player).cooldownUntil = EventManager.now() + 90;
        assertEquals(List.of("Current personal/party counters have been reset."), typed("/revenge admin reset"));
        // The bare reset clears kills and the cooldown, but the 40 spider RXP survives.
        assertEquals(List.of(true, 0L, 40L), List.of(events.personal(player).kills.isEmpty(), events.personal(player).cooldownUntil, events.personal(player).rxp.get("spiders")));

        player.setPermissionLevel(0);
        events.personal(player).kills.put("zombies", 5);
        // Without permission these nodes are not visible, so Brigadier answers with its generic
        // parse error before any mod code runs.
        for (String admin : List.of("/revenge admin reset", "/revenge admin reset aggression", "/revenge admin level set zombies 5", "/revenge test start zombie 1 1"))
            assertEquals(List.of("Incorrect argument for command"), typed(admin), admin);
        // The refused reset left the five kills untouched, and status is still open to a level-0
        // player.
        assertEquals(5, events.personal(player).kills.get("zombies"));
        assertEquals("Aggression: {zombies=5}", typed("/revenge status").getFirst());
    }

    @Test
    void levelsAreReadSetAndRaisedUpToTheMaximum() {
        // A fresh family starts at Level 1, with 100 RXP needed for the next level.
        assertEquals(List.of("Personal zombies: Level 1/10, 0 / 100 RXP to next Level (0 total RXP)."), typed("/revenge admin level get zombies"));
        // A quoted id resolves to its family. The step between levels grows by 50 (100, 150, 200,
        // 250...), so Level 3 starts at 100 + 150 = 250 RXP.
        assertEquals(List.of("Personal zombies: Level 3/10, 0 / 200 RXP to next Level (250 total RXP). Active attacks keep their existing difficulty."),
                typed("/revenge admin level set \"minecraft:husk\" 3"));
        assertEquals("Personal zombies: Level 5/10, 0 / 300 RXP to next Level (700 total RXP). Active attacks keep their existing difficulty.",
                typed("/revenge admin level add zombie 2").getFirst());
        // Adding 10 from Level 5 is capped at the maximum of 10 rather than refused.
        assertTrue(typed("/revenge admin level add zombies 10").getFirst().startsWith("Personal zombies: Level 10/10, "));
        assertEquals(List.of("zombies is already at the maximum Level."), typed("/revenge admin level add zombies 1"));
        // These bounds come from Brigadier integer arguments: `set` accepts at most 10 and `add`
        // at least 1.
        assertEquals(List.of("Integer must not be more than 10, found 11"), typed("/revenge admin level set zombies 11"));
        assertEquals(List.of("Integer must not be less than 1, found 0"), typed("/revenge admin level add zombies 0"));
        assertEquals(List.of("Unknown Mob or family: nothing"), typed("/revenge admin level get nothing"));
        // A valid entity id that is not a mob is still reported as an unknown Mob or family.
        assertEquals(List.of("Unknown Mob or family: minecraft:arrow"), typed("/revenge admin level get \"minecraft:arrow\""));
        // Calling the controls directly skips Brigadier's bounds, so the mod's own range check
        // produces the reply; the call and one tick both run inside the capture.
        assertEquals(List.of("Level must be 1..10."), chat(() -> { events.controls.level(player, "zombies", "set", 11); game.tick(); }).stream().map(line -> line.replace("[Revenge] ", "")).toList());
        // Raising to the maximum stored exactly the start of Level 10, and the refused set above
        // left it unchanged.
        assertEquals(events.rules.progression.startOfLevel(10), events.personal(player).rxp.get("zombies"));
    }

    @Test
    void mountPoolsListWeightsAndShares() {
        for (String command : List.of("/revenge admin mounts zombies", "/revenge test inspect mounts \"minecraft:skeleton\"")) {
            List<String> pool = typed(command);
            // The count in the header must equal the number of lines listed under it.
            assertTrue(pool.getFirst().matches("Mount pool for \\S+ at minecraft:plains: " + (pool.size() - 1) + " available mount types\\."), pool.getFirst());
            double share = 0;
            for (String line : pool.subList(1, pool.size())) {
                assertTrue(line.matches("minecraft:[a-z_]+ \u2014 weight \\d+, \\d+\\.\\d%"), line);
                // The share is the text after the last space, minus its trailing `%`.
                share += Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1, line.length() - 1));
            }
            // Each share is rounded to one decimal, so the sum may drift from 100; 0.5 allows for
            // that.
            assertEquals(100, share, 0.5);
        }
        assertTrue(typed("/revenge admin mounts \"minecraft:skeleton\"").stream().anyMatch(line -> line.startsWith("minecraft:skeleton_horse")));
        assertEquals(List.of("Unknown Mob or family: minecraft:foo"), typed("/revenge admin mounts \"minecraft:foo\""));
    }

    @Test
    void testsStartOnceStopAndAdvanceTheClockForSunSensitiveMobs() {
        // The input `weakened` is reported and stored as `sick`. A zombie start also moves the
        // clock to night and says so in a second line.
        assertEquals(List.of("Test requested: zombie, 2 Waves, 3 starting Mobs (+2 per Wave), modifier sick for all Waves.", "World time set to night for this admin test."),
                typed("/revenge test start zombie 2 3 weakened"));
        // The clock, taken modulo the 24000-tick day, must be within 20 ticks of 13000.
        assertTrue(player.method_51469().method_8532() % 24000 - 13000 < 20);
        Raid raid = events.accounts.active(player);
        assertEquals(List.of(true, 2, List.of(WaveModifiers.Kind.SICK)), List.of(raid.manualTest, raid.waveLimit, raid.testWaveModifiers));
        // One attack per player: a second start is refused, and the custom and standard forms give
        // different texts.
        assertEquals(List.of("A Revenge is already active. Finish it before starting another test."), typed("/revenge admin trigger spiders 1 2 none"));
        assertEquals(List.of("A test needs an enabled, non-Peaceful world, an allowed player mode and no active attack."), typed("/revenge test start spiders"));
        typed("/revenge test stop");
        assertNull(events.accounts.active(player));
        assertEquals(List.of("You have no active test attack."), typed("/revenge test stop"));

        player.method_51469().method_29199(1000);
        // With no modifier argument, a random one is picked; there is only one line because
        // spiders do not move the clock.
        List<String> random = typed("/revenge admin trigger spiders 1 2");
        assertTrue(random.getFirst().matches("Test requested: spiders, 1 Waves, 2 starting Mobs \\(\\+2 per Wave\\), modifier [a-z_]+ for all Waves\\."), random.getFirst());
        assertEquals(1, random.size());
        assertTrue(player.method_51469().method_8532() < 1020, "spiders do not need the night");
        // The random pick is stored once, as the single modifier for all waves.
        assertEquals(1, events.accounts.active(player).testWaveModifiers.size());
        typed("/revenge admin attack stop");
        assertNull(events.accounts.active(player));
        assertEquals(List.of("You have no active attack."), typed("/revenge admin attack stop"));
        // `begin` with `false` starts an ordinary attack; `test stop` refuses it and only `admin
        // attack stop` ends it.
        assertTrue(events.begin(player, "spiders", false));
        assertEquals(List.of("You have no active test attack."), typed("/revenge test stop"));
        typed("/revenge admin attack stop");
        assertNull(events.accounts.active(player));

        // RXP at the start of Level 10 makes the standard test take Level 10 rules.
        events.personal(player).rxp.put("zombies", events.rules.progression.startOfLevel(10));
        assertEquals(List.of("World time set to night for this admin test.", "Standard test requested for zombies: current level rules and normal per-wave modifier chances. No RXP is awarded."),
                typed("/revenge test start zombies"));
        raid = events.accounts.active(player);
        assertTrue(raid.testTrigger.levelBased() && raid.manualTest);
        assertEquals(10, raid.progressionLevel);
        int[] range = events.rules.progression.range(events.rules.progression.startOfLevel(10));
        // The wave count is drawn from the progression range for that RXP, so only its bounds are
        // checked.
        assertTrue(raid.waveLimit >= range[0] && raid.waveLimit <= range[1], "waves " + raid.waveLimit);
        typed("/revenge test stop");
        assertNull(events.accounts.active(player));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "/revenge test start nothing 2 3 | Unknown mob or family: nothing",
        "/revenge test start nothing | Unknown Mob or family: nothing",
        "/revenge admin trigger \"minecraft:warden\" 2 3 | This mob is excluded from events by its entity tags.",
        "/revenge test start \"minecraft:warden\" | No installed mob from this family can join a Revenge.",
        "/revenge test start \"minecraft:arrow\" 2 3 | Choose a living mob, not a projectile or other entity.",
        "/revenge test start \"minecraft:player\" 2 3 | This entity cannot be used as an attacker.",
        "/revenge test start zombie 11 3 | Integer must not be more than 10, found 11",
        "/revenge admin trigger zombie 0 3 | Integer must not be less than 1, found 0",
        "/revenge test start zombie 2 65 | Integer must not be more than 64, found 65",
        "/revenge test start zombie 10 50 none | " + SIZES,
        "/revenge test start zombie 2 3 sick, | " + SIZES,
        "/revenge test start zombie 2 3 sick+weakened | " + SIZES,
        "/revenge test start zombie 2 3 titan,big | " + SIZES,
        "/revenge test start zombie 2 3 bees | " + SIZES,
        "/revenge test start skeleton 2 3 small_fry | Unsupported modifier for this Mob or location.",
        "/revenge admin trigger phantom 2 3 tower | Unsupported modifier for this Mob or location."})
    void refusedTestsSayWhy(String command, String message) {
        // The custom path says "Unknown mob" while the standard path says "Unknown Mob", so each
        // case pins its own text. For `zombie 10 50`, the last wave would be 50 + 2×9 = 68 mobs,
        // over 64.
        assertEquals(List.of(message), typed(command));
        assertNull(events.accounts.active(player));
        // A refusal must leave no raid and nothing queued.
        assertTrue(events.personal(player).readyAt.isEmpty());
    }

    @Test
    void peacefulWorldsAndCreativeWithoutPermissionRefuseTests() {
        String custom = "Use Survival/Adventure or enable allowCreativeTests, a non-Peaceful world and no active event.";
        String standard = "A test needs an enabled, non-Peaceful world, an allowed player mode and no active attack.";
        game.server.difficulty = class_1267.field_5801;
        // At Peaceful both forms refuse, the custom one with its own text and the standard one
        // with the shared text.
        assertEquals(List.of(custom, standard), List.of(typed("/revenge test start zombie 2 3").getFirst(), typed("/revenge test start zombies").getFirst()));
        game.server.difficulty = class_1267.field_5802;
        // Together with `allowCreativeTests` off, this mode is refused; the later start shows it
        // is the creative mode once that rule is on.
        game.mode(class_1934.field_9220);
        events.rules.allowCreativeTests = false;
        assertEquals(List.of(custom, standard), List.of(typed("/revenge admin trigger zombie 2 3").getFirst(), typed("/revenge test start zombie").getFirst()));
        assertNull(events.accounts.active(player));
        events.rules.allowCreativeTests = true;
        assertTrue(typed("/revenge test start spider 1 1 none").contains("Creative test: enemies can pursue and attack, but you remain invulnerable. Use Survival to test damage."));
        assertTrue(events.accounts.active(player).manualTest);
    }

    @Test
    void suggestionsOfferMobsAndOnlyAcceptedModifiers() {
        // Full ids containing a colon come back quoted for Brigadier; they are sorted because the
        // dispatcher order is not relied on.
        assertEquals(List.of("\"minecraft:zombie\"", "\"minecraft:zombie_horse\"", "\"minecraft:zombie_villager\""), suggest("revenge test start \"minecraft:zombie").stream().sorted().toList());
        // The prefix matches family names and single mob ids alike.
        assertTrue(suggest("revenge admin level get sk").containsAll(List.of("skeletons", "skeleton", "skeleton_horse")));
        List<String> mobs = suggest("revenge admin mounts ");
        assertTrue(mobs.containsAll(List.of("zombies", "illagers", "cow", "\"minecraft:bee\"")));
        // Excluded entities, non-mobs and the player type are never offered.
        assertFalse(mobs.contains("warden") || mobs.contains("arrow") || mobs.contains("player"));
        // Both commands offer the same suggestions.
        assertEquals(mobs, suggest("revenge test inspect mounts "));

        List<String> first = suggest("revenge test start zombie 2 3 ");
        assertTrue(first.containsAll(List.of("none", "random", "sick", "numerous", "buried_alive")));
        List<String> sick = suggest("revenge admin trigger zombie 2 3 sick+b");
        // After a separator, each suggestion repeats the text typed so far and completes only the
        // last name.
        assertTrue(sick.containsAll(List.of("sick+big", "sick+bouncy", "sick+buried_alive")) && sick.stream().allMatch(name -> name.startsWith("sick+b")), sick.toString());
        List<String> titan = suggest("revenge test start zombie 2 3 titan,");
        assertTrue(titan.containsAll(List.of("titan,sick", "titan,random", "titan,tower")));
        // A modifier already chosen, `none`, and anything incompatible with `titan` are left out
        // after the comma.
        assertFalse(titan.stream().anyMatch(List.of("titan,big", "titan,small_fry", "titan,russian_dolls", "titan,titan", "titan,none")::contains));
        // With 10 waves from 40 mobs, the last wave already holds 40 + 2×9 = 58, and NUMEROUS is
        // not offered.
        assertFalse(suggest("revenge test start zombie 10 40 ").contains("numerous"));
        // Each suggestion is fed to the `TestTrigger` constructor, so one that it rejects by
        // throwing fails the test.
        for (String modifier : titan) new TestTrigger(null, 2, 3, modifier);

        player.setPermissionLevel(0);
        // A level-0 player sees only these four subcommands.
        assertEquals(List.of("gui", "rewards", "settings", "status"), suggest("revenge ").stream().sorted().toList());
    }
}
