/*
 * Drives the client side of the mod through the shared test game, with one operator player, Alex.
 * It covers the status, admin, test, settings and reward screens, the HUD, a client that lacks the
 * mod, and the client and gameplay settings files. Before each test, fresh() rejoins Alex if he is
 * gone, sets permission level 4, runs the admin reset, closes any screen and waits 20 ticks. The
 * helpers read the open screen's text, click widgets by label and fill text fields. The tests
 * share static state: alex, ClientSettings.current and the rules.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7439;
import net.minecraft.class_7472;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pelmeno.revenge.client.AnnouncementOverlay;
import pelmeno.revenge.client.ClientSettings;
import pelmeno.revenge.client.KillFeedback;
import pelmeno.revenge.client.RevengeAdminScreen;
import pelmeno.revenge.client.RevengeScreen;
import pelmeno.revenge.client.RevengeSettingsScreen;
import pelmeno.revenge.client.RewardScreen;
import pelmeno.revenge.client.platform.ClientNetwork;

import standin.Connection;

class ClientTest extends GameTest {
    /**
     * Kept across tests so the same player is reused; it is only replaced when it no longer
     * appears in game.players.
     */
    static class_3222 alex;

    @BeforeEach
    void fresh() {
        // A rejoin is only needed after a test calls game.leave. Level 4 is set every time because
        // some tests drop Alex to 0.
        if (alex == null || !game.players.containsValue(alex)) alex = join("Alex", true);
        alex.setPermissionLevel(4);
        alex.method_51469().method_29199(13000);
        // The reset clears personal aggression and queued attacks. The 20 ticks let its answer
        // arrive, and give the status screen one full refresh cycle, before the test starts.
        game.chat("/revenge admin reset");
        game.client.method_1507(null);
        game.ticks(20);
    }

    static class_437 screen() { return game.client.field_1755; }
    /**
     * Returns "" when no screen is open, so title checks never dereference null.
     */
    static String title() { return screen() == null ? "" : screen().method_25440().getString(); }
    /**
     * Joins every screen text with spaces before searching, so a phrase split across two widgets
     * still matches.
     */
    static boolean shows(String text) { return String.join(" ", game.screen()).contains(text); }
    static void sees(String... texts) { for (String text : texts) assertTrue(shows(text), () -> text + " not in " + game.screen()); }
    /**
     * Returns the first "Page x / y" label, or "" if there is none. Callers cut off the first nine
     * characters, "Page 1 / ", to read the total.
     */
    static String page() { return game.screen().stream().filter(t -> t.startsWith("Page ")).findFirst().orElse(""); }
    /**
     * Clicks the labelled widget so it takes focus, then presses key 259 until the focused box is
     * empty, so old text never mixes with the new value. If the click fails, the test fails with
     * the label as its message.
     */
    static void fill(String label, String text) {
        assertTrue(game.click(label), label);
        class_342 field = (class_342) screen().method_25399();
        while (!field.method_1882().isEmpty()) game.pressKey(259);
        game.type(text);
    }
    /**
     * True if any entry in the client world's sound log contains "event.raid.horn".
     */
    static boolean horn() { return game.client.field_1687.sounds.stream().anyMatch(s -> s.contains("event.raid.horn")); }
    /**
     * Ticks at most 400 times, stopping once Alex's active attack has mobs. It expects an attack
     * to exist, since active(alex) is dereferenced on every pass.
     */
    static void untilSpawned() { for (int i = 0; i < 400 && events.accounts.active(alex).mobs.isEmpty(); i++) game.tick(); }

    @Test
    void statusMenuOpensFromCommandsAndTheKeyAndShowsAdminToOperators() {
        game.chat("/revenge");
        assertInstanceOf(RevengeScreen.class, screen());
        assertTrue(game.screen().containsAll(List.of("Revenge · Status", "No active Revenge", "Cooldown: 0:00", "Refresh", "Settings", "Admin")), game.screen()::toString);
        game.pressKey('V');
        assertNull(screen());
        game.pressKey('V');
        assertEquals("Revenge · Status", title());
        game.click("Admin");
        assertInstanceOf(RevengeAdminScreen.class, screen());
        game.pressKey(256);
        game.chat("/revenge gui");
        alex.setPermissionLevel(0);
        game.ticks(20);
        assertEquals("Revenge · Status", title());
        assertFalse(game.screen().contains("Admin"));
    }

    @Test
    void statusRefreshesEvery20TicksAndTheServerDropsRefreshesWithin10() {
        game.chat("/revenge");
        game.spawn("minecraft:zombie", 2);
        game.kill("minecraft:zombie", 1);
        String points = events.personal(alex).kills.get("zombies") + " / " + events.rules.triggerKills;
        game.ticks(15);
        assertFalse(game.screen().contains(points));
        game.ticks(4);
        sees(points);
        game.kill("minecraft:zombie", 1);
        game.click("Refresh");
        points = events.personal(alex).kills.get("zombies") + " / " + events.rules.triggerKills;
        assertFalse(game.screen().contains(points));
        game.ticks(7);
        game.click("Refresh");
        sees(points);
    }

    @Test
    void pagesStayWithinTheirRows() {
        game.chat("/revenge");
        int pages = Integer.parseInt(page().substring(9));
        assertTrue(pages > 1);
        game.click("<");
        assertEquals("Page 1 / " + pages, page());
        String first = game.screen().get(5);
        for (int i = 0; i <= pages; i++) game.click(">");
        assertEquals("Page " + pages + " / " + pages, page());
        assertFalse(game.screen().contains(first));
        game.click("Settings");
        game.click(">");
        game.click(">");
        assertEquals("Page 3 / 3", page());
        assertFalse(game.click(">"));
        sees("HUD horizontal offset");
    }

    @Test
    void testsScreenSendsStartLevelTestAndStopAndShowsTheAnswer() {
        game.chat("/revenge test");
        assertEquals("Revenge · Admin Tests", title());
        fill("Search Mobs or families", "minecraft:zombie");
        game.click("minecraft:zombie");
        sees("Selected: minecraft:zombie");
        fill("Number of Waves", "11");
        sees("Use 1–10 waves; all waves must fit within 64 mobs.");
        assertFalse(game.click("Start"));
        fill("Number of Waves", "1");
        // Finds the toggle's tooltip by scanning the screen's children for the button labelled "[
        // ] random"; orElseThrow fails the test if that label is missing.
        assertEquals("Select one random compatible modifier and use it for every test wave.", screen().method_25396().stream()
                .map(c -> (class_339) c).filter(b -> b.method_25369().getString().equals("[ ] random")).findFirst().orElseThrow().tooltip().message().getString());
        game.click("[ ] random");
        sees("[x] random", "[ ] none");
        List<String> started = chat(() -> game.click("Start"));
        assertTrue(started.getFirst().startsWith("[Revenge] Test requested: minecraft:zombie, 1 Waves, 4 starting Mobs"), started::toString);
        sees("Stop the active event before starting a test.");
        game.click("Stop");
        assertNull(events.accounts.active(alex));
        sees("Test requested. Night-bound attackers advance the shared");
        assertTrue(chat(() -> game.click("Level test")).getFirst().startsWith("[Revenge] Standard test requested for zombies"));
        game.click("Stop");
        alex.setPermissionLevel(0);
        assertEquals(List.of(), chat(() -> game.click("Start")));
        sees("Admin permission is required.");
        assertFalse(game.click("Start"));
    }

    @Test
    void adminScreenConfirmsResetsAndRunsItsButtons() {
        game.chat("/revenge admin");
        sees("Revenge · Admin", "Personal management · Tests are separate");
        assertEquals(List.of(), chat(() -> game.click("Reset aggression")));
        assertEquals(List.of("[Revenge] Personal aggression and queued attacks reset. Earned RXP and the active attack are preserved."),
                chat(() -> game.click("Confirm reset?")));
        sees("Reset aggression");
        fill("Level", "3");
        assertEquals(List.of("[Revenge] Personal zombies: Level 3/10, 0 / 200 RXP to next Level (250 total RXP). Active attacks keep their existing difficulty."),
                chat(() -> game.click("Set Level")));
        assertEquals(List.of("[Revenge] Personal cooldown reset."), chat(() -> game.click("Reset cooldown")));
        assertEquals(List.of("[Revenge] You have no active attack."), chat(() -> game.click("Stop attack")));
        game.click("Tests");
        assertEquals("Revenge · Admin Tests", title());
        game.click("Admin");
        game.click("Status");
        assertEquals("Revenge · Status", title());
    }

    @Test
    void settingsScreenSavesHudAndServerValues() throws Exception {
        game.chat("/revenge");
        class_437 status = screen();
        game.client.method_1507(game.modMenu.getFirst().getModConfigScreenFactory().create(status));
        assertInstanceOf(RevengeSettingsScreen.class, screen());
        game.click("Done");
        assertSame(status, screen());
        game.click("Settings");
        game.click(">");
        game.click(">");
        fill("HUD horizontal offset", "1500");
        sees("Check your values. Hover a field for its allowed range.");
        assertFalse(game.click("Save"));
        fill("HUD horizontal offset", "12");
        game.click("Save");
        sees("Personal HUD settings saved.");
        assertEquals(12, ClientSettings.current.offsetX);
        assertTrue(Files.readString(run.resolve("config/revenge-client.json")).contains("\"offsetX\": 12"));

        game.click("Server gameplay");
        sees("Gameplay changes apply after restarting the server or reopening your singleplayer world.");
        fill("Warning threshold", "40");
        assertFalse(game.click("Save"));
        fill("Warning threshold", "5");
        game.click("Save");
        sees("Saved. Restart the server or reopen your singleplayer world to apply.");
        Path config = run.resolve("config/revenge.json");
        assertTrue(Files.readString(config).contains("\"warningKills\": 5"));
        ClientNetwork.send(new SettingsProtocol.Request("{\"warningPoints\": 2}"));
        game.ticks(2);
        sees("Settings were not saved: Invalid Revenge settings");
        assertTrue(Files.readString(config).contains("\"warningKills\": 5"));

        alex.setPermissionLevel(0);
        game.chat("/revenge settings");
        game.click("Server gameplay");
        sees("Gameplay settings are controlled by the server administrator.");
        assertFalse(game.click("Warning threshold"));
    }

    @Test
    void hudShowsKillsPendingAttackAnnouncementsAndHornUntilDisconnect() {
        game.spawn("minecraft:zombie", 1);
        game.kill("minecraft:zombie", 1);
        assertTrue(game.hud().contains("\u22121"), game.hud()::toString);
        queueZombies();
        assertTrue(game.hud().containsAll(List.of("Revenge is coming", String.valueOf(events.rules.warningSeconds))), game.hud()::toString);
        game.chat("/revenge admin reset");
        ClientSettings.current.raidHorn = false;
        game.client.field_1687.sounds.clear();
        game.chat("/revenge admin trigger \"minecraft:skeleton\" 1 2 speed");
        for (int i = 0; i < 100 && !game.hud().contains("Revenge!"); i++) game.tick();
        // The rendered draws are searched rather than the HUD text, because only the draws carry
        // the colour of the "they are faster" run.
        assertTrue(game.client.render(-1, -1).draws.stream().filter(d -> d.runs() != null).flatMap(d -> d.runs().runs().stream())
                .anyMatch(r -> r.text().equals("they are faster") && r.color() != null));
        untilSpawned();
        assertTrue(game.hud().containsAll(List.of("Wave 1/1", "0/2 defeated")), game.hud()::toString);
        assertFalse(horn());
        game.chat("/revenge admin reset");
        ClientSettings.current.raidHorn = true;
        game.chat("/revenge admin trigger \"minecraft:skeleton\" 1 2 speed");
        untilSpawned();
        assertTrue(horn());
        queueZombies();
        assertTrue(game.hud().containsAll(List.of("Attack delayed", "...")), game.hud()::toString);
        game.leave(alex);
        assertFalse(KillFeedback.isAttackActive() || AnnouncementOverlay.visible());
        alex = join("Alex", true);
    }

    static void queueZombies() {
        // With kills set one short of triggerKills, the single kill that follows reaches the
        // threshold and queues an attack.
        events.personal(alex).kills.put("zombies", events.rules.triggerKills - 1);
        game.spawn("minecraft:zombie", 1);
        game.kill("minecraft:zombie", 1);
    }

    @Test
    void rewardScreenOpensWhenFreeAndClosesWhenTaken() {
        events.rules.wavePauseSeconds = 1;
        game.chat("/revenge test start zombies");
        for (int i = 0; i < 2000 && events.accounts.active(alex) != null; i++) {
            for (class_1308 mob : List.copyOf(events.accounts.active(alex).mobs))
                if (mob.method_5805()) mob.method_5643(alex.method_48923().method_48802(alex), Float.MAX_VALUE);
            game.tick();
        }
        game.chat("/revenge");
        // While the status screen stays open for 150 ticks, the reward screen does not replace it.
        // It appears only once key 256 closes the status screen, and claiming Mob Loot closes it
        // again.
        game.ticks(150);
        assertInstanceOf(RevengeScreen.class, screen());
        game.pressKey(256);
        assertInstanceOf(RewardScreen.class, screen());
        sees("Choose one reward");
        assertEquals(List.of("[Revenge] Reward claimed."), chat(() -> game.click("Mob Loot")));
        assertNull(screen());
    }

    @Test
    void clientWithoutTheModGetsChatInstead() {
        class_3222 vic = game.join("Vic", true, false);
        Connection connection = game.connection(vic);
        connection.toServer(new class_7472("revenge"));
        connection.toServer(new class_7472("revenge admin trigger \"minecraft:zombie\" 1 1"));
        game.ticks(200);
        List<String> lines = connection.received.stream().filter(p -> p instanceof class_7439).map(p -> ((class_7439) p).comp_763().getString()).toList();
        assertEquals("[Revenge] Install Revenge on your client to use its menus. /revenge status still works.", lines.getFirst());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[Revenge] Revenge! - Zombies are getting revenge against Vic! Wave 1")), lines::toString);
        assertTrue(connection.received.stream().anyMatch(p -> p instanceof class_2767));
        connection.toServer(new class_7472("revenge admin attack stop"));
        game.tick();
        game.leave(vic);
    }

    @Test
    void clientSettingsLoadOnlyValidFilesAndSaveWhole() throws Exception {
        Path file = run.resolve("config/revenge-client.json");
        Files.writeString(file, "{\"offsetX\": 7, \"raidHorn\": false}");
        ClientSettings.load();
        ClientSettings loaded = ClientSettings.current;
        assertTrue(loaded.offsetX == 7 && !loaded.raidHorn && loaded.killIcons);
        for (String bad : List.of("{\"offsetY\": 1001}", "", "not json")) {
            Files.writeString(file, bad);
            ClientSettings.load();
            assertSame(loaded, ClientSettings.current, bad);
        }
        ClientSettings saved = new ClientSettings();
        saved.offsetY = -1000;
        saved.save();
        assertSame(saved, ClientSettings.current);
        assertTrue(Files.readString(file).contains("\"offsetY\": -1000"));
        ClientSettings wrong = new ClientSettings();
        wrong.offsetX = 1001;
        assertEquals("HUD offsets must be between -1000 and 1000 pixels.", assertThrows(IllegalArgumentException.class, wrong::save).getMessage());
        assertSame(saved, ClientSettings.current);
        assertTrue(Files.readString(file).contains("\"offsetY\": -1000"));
        ClientSettings.current = new ClientSettings();
    }

    @ParameterizedTest
    @ValueSource(strings = {"warningPoints 0", "warningPoints 40", "warningSeconds 0", "cooldownSeconds 0", "eventSeconds 9", "waves 11", "mobsPerWave 1",
            "addedPerWave 9", "pauseSeconds 0", "minimumRadius 7", "minimumRadius 29", "maximumRadius 49", "clusterRadius 7", "damage 0", "damage 20.5"})
    void gameplaySettingsRefuseValuesOutOfRange(String change) {
        JsonObject json = EventStore.JSON.toJsonTree(GameplaySettings.from(new Rules())).getAsJsonObject();
        json.addProperty(change.split(" ")[0], Double.parseDouble(change.split(" ")[1]));
        assertThrows(IllegalArgumentException.class, () -> EventStore.JSON.fromJson(json, GameplaySettings.class).applyTo(new Rules()));
    }

    @Test
    void gameplaySettingsApplyToACopyOfTheRules() {
        Rules rules = new Rules();
        JsonObject json = EventStore.JSON.toJsonTree(GameplaySettings.from(rules)).getAsJsonObject();
        json.addProperty("warningPoints", 5);
        json.addProperty("damage", 2.5);
        json.addProperty("enabled", false);
        Rules applied = EventStore.JSON.fromJson(json, GameplaySettings.class).applyTo(rules);
        assertTrue(applied.warningKills == 5 && applied.meleeDamage == 2.5F && !applied.enabled && rules.warningKills == 20 && rules.enabled);
        assertEquals(json, EventStore.JSON.toJsonTree(GameplaySettings.from(applied)));
    }
}
