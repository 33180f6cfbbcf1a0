/*
 * Runs the mod inside the inherited test game and checks each stage of a revenge attack through
 * what Steve's connection receives, his personal data, the raids map and files under the run
 * folder. The static steve and the shared game outlive each test. So reset first ends any raid and
 * swaps in a new EventState and Rules. It then clears non-player entities and puts Steve, the game
 * mode, the time and the client screen back to one start, and drops every packet received so far.
 * Most tests queue an attack by setting readyAt to 0 and ticking until raid() has mobs, then read
 * announcements back as "title|body" strings.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.IntStream;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2658;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pelmeno.revenge.GuiProtocol.Announcement;
import pelmeno.revenge.GuiProtocol.AttackNotice;
import pelmeno.revenge.client.RewardScreen;

/** The revenge loop as a player lives it: kills, warning, queue, raid and waves, the end, progression, rewards, persistence. */
class RevengeLoopTest extends GameTest {
    /**
     * Each id serves both as the type to spawn and kill and as the registry id a raid's type must
     * print as.
     */
    static final String SPIDER = "minecraft:spider", ZOMBIE = "minecraft:zombie";
    /**
     * Reused by every test; reset joins a new Steve only when the game no longer lists this one,
     * and the leave case assigns its own rejoin here.
     */
    static class_3222 steve;

    @BeforeEach
    void reset() {
        if (steve == null || !game.players.containsValue(steve)) steve = join("Steve", true);
        // Iterates a copy, so events.end can take each raid out of the map while the loop runs.
        List.copyOf(events.raids.values()).forEach(raid -> events.end(game.server, raid, false));
        events.state = new EventState();
        events.pendingHudCache.clear();
        events.rules = new Rules();
        // Wave modifier chances fixed here; per wonRaidGrantsVictoryRxpXpAndCooldown they leave
        // waves after the first without modifiers, which its RXP sum depends on.
        events.rules.modifierChances = new int[] {100, 0, 0, 0};
        // Mobs left by an earlier test would otherwise still be in the world for this one's spawns
        // and kills.
        world().entities().stream().filter(e -> !(e instanceof class_3222)).forEach(class_1297::method_31472);
        // field_9215 is the mode in which kills count; thresholdsAndBabyMultiplier shows that
        // kills in field_9220 and field_9219 do not.
        game.mode(class_1934.field_9215);
        // 0.5, 64, 0.5 is the point the spawn distances are measured from, and 20 is the value the
        // raid tests compare method_6032() against to detect hits.
        steve.method_5808(0.5, 64, 0.5, 0, 0);
        steve.method_6033(20);
        // 13000 lets attacks start without the nightfall hold that eachHoldTellsItsReasonOnce gets
        // by setting 1000.
        world().method_29199(13000);
        // The reward-screen test checks that no screen is open before the reward one appears.
        game.client.method_1507(null);
        game.tick();
        // Cleared after the tick, so got and said see only packets sent during the test itself.
        game.connection(steve).received.clear();
    }

    static class_3218 world() { return game.server.method_3847(class_1937.field_25179); }
    static PlayerRevenge data() { return events.personal(steve); }
    /**
     * Null while Steve has no active raid.
     */
    static Raid raid() { return events.raids.get(steve.method_5667()); }
    /**
     * Spawns count mobs of the type, then kills count of that type, so the kills land in the
     * current game mode.
     */
    static void provoke(String type, int count) { game.spawn(type, count); game.kill(type, count); }

    /**
     * Reads every packet Steve's connection has received since the last clear, unwraps the
     * class_2658 ones with comp_1646 and keeps the payloads of the given type, in arrival order.
     */
    static <T> List<T> got(Class<T> type) {
        return game.connection(steve).received.stream().filter(p -> p instanceof class_2658).map(p -> ((class_2658) p).comp_1646())
                .filter(type::isInstance).map(type::cast).toList();
    }
    /**
     * One string per announcement; tests split it back at the bar when they need the title alone.
     */
    static List<String> said() { return got(Announcement.class).stream().map(a -> a.title() + "|" + a.body()).toList(); }

    /** Queues the family past its warning time and steps until its first wave has arrived (or the raid is gone). */
    static Raid raid(String family) {
        // readyAt holds the time the queued attack may start, in EventManager.now() units, so 0 is
        // already past.
        data().readyAt.put(family, 0L);
        return arrived();
    }
    static Raid arrived() {
        // At most 200 ticks. It stops once a raid exists and has mobs, so the result may still be
        // a raid without mobs, or null, as when no space is found.
        for (int i = 0; i < 200 && (raid() == null || raid().mobs.isEmpty()); i++) game.tick();
        return raid();
    }
    /**
     * Total of the item in Steve's inventory, looked up by its registry id.
     */
    static int count(String item) { return steve.method_31548().method_18861(class_7923.field_41178.method_10223(class_2960.method_60654(item))); }

    @Test
    void killsCountForTheirFamilyAndReachTheHud() {
        provoke(ZOMBIE, 3);
        ((class_1308) game.spawn(ZOMBIE, 1).getFirst()).method_7217(true);
        // The zombie spawned above has method_7217(true). It is worth 10 where each of the three
        // plain ones gives 1, so the total is 3 + 10 = 13, and the last notice is the −10 the HUD
        // must show.
        game.kill(ZOMBIE, 1);
        assertEquals(13, data().kills.get("zombies"));
        assertEquals(List.of(1, 1, 1, 10), got(GuiProtocol.KillNotice.class).stream().map(GuiProtocol.KillNotice::points).toList());
        assertTrue(game.hud().contains("−10"), game.hud().toString());
    }

    @Test
    void warningThenQueuedAttackWithItsBadge() throws IOException, InterruptedException {
        // Deleted first, so the first warning has to write the bundled default file into config.
        Path messages = run.resolve("config/revenge-warning-messages.txt");
        Files.deleteIfExists(messages);
        provoke(SPIDER, 20);
        try (var bundled = WarningMessages.class.getResourceAsStream("/revenge-warning-messages.txt")) {
            assertEquals(new String(bundled.readAllBytes()), Files.readString(messages));
        }
        // The first warning's title must be one of the parsed bundled messages.
        assertTrue(WarningMessages.parse(Files.readString(messages)).contains(said().getFirst().split("\\|")[0]));
        // A one-line file leaves one possible title, which makes the expected announcement exact.
        Files.writeString(messages, "Careful\n");
        // 19 plus one kill reaches 20, the default warningKills, and warns again; the next 20
        // kills reach the trigger at 40.
        data().kills.put("spiders", 19);
        game.connection(steve).received.clear();
        provoke(SPIDER, 1);
        provoke(SPIDER, 20);
        assertEquals(List.of("Careful|Spider - 20/40 Aggression", "Revenge is coming|Spider\nAttack in 30 seconds"), said());
        // Takes the first pending notice whose JSON array has a badge; notices carrying an empty
        // array are skipped.
        var badge = got(GuiProtocol.PendingNotice.class).stream().map(n -> EventStore.JSON.fromJson(n.json(), GuiProtocol.PendingBadge[].class))
                .filter(badges -> badges.length > 0).findFirst().orElseThrow()[0];
        assertEquals("spiders minecraft:spider 30", badge.family() + " " + badge.entityType() + " " + badge.seconds());
        // Two seconds ahead: 40 ticks pass without a raid, then up to 80 ticks with 50 ms sleeps,
        // about 4 s of real time, must start it.
        data().readyAt.put("spiders", EventManager.now() + 2);
        game.ticks(40);
        assertNull(raid(), "the warning time runs in wall-clock seconds");
        for (int i = 0; i < 80 && raid() == null; i++) { game.tick(); Thread.sleep(50); }
        assertEquals(SPIDER, class_7923.field_41177.method_10221(raid().type).toString());
    }

    @Test
    void raidWavesSpawnOnDryGroundAndHuntOnlyTheirPlayer() {
        // The game outlives each test, so Alex may already be there from an earlier run.
        class_3222 alex = game.players.containsKey("Alex") ? game.players.get("Alex") : join("Alex", false);
        alex.method_5808(3.5, 64, 0.5, 0, 0);
        alex.method_6033(20);
        // With progression off, the raid uses the rules' 16 mobs per wave and their default 3
        // waves.
        events.rules.progression.enabled = false;
        events.rules.mobsPerWave = 16;
        // Water covers x from -40 to -1 across z from -40 to 40 while the raid is placed, so every
        // spawn must land at x of 0 or more.
        for (int x = -40; x < 0; x++) for (int z = -40; z <= 40; z++) world().setBlock(new class_2338(x, 63, z), class_2680.WATER);
        data().kills.put("spiders", 40);
        Raid raid = raid("spiders");
        // Turned back to grass once the raid has arrived, for the rest of this test and for later
        // ones.
        for (int x = -40; x < 0; x++) for (int z = -40; z <= 40; z++) world().setBlock(new class_2338(x, 63, z), class_2680.GRASS);
        assertEquals(SPIDER, class_7923.field_41177.method_10221(raid.type).toString());
        // Starting the raid reset the 40 spider kills.
        assertEquals(0, data().kills.get("spiders"));
        assertEquals(List.of("Revenge!|Spiders are getting revenge against Steve!\nWave 1/3 (16 attackers)"), said());
        assertEquals(16, raid.mobs.size());
        for (class_1308 mob : raid.mobs) {
            double distance = Math.hypot(mob.method_23317() - 0.5, mob.method_23321() - 0.5);
            class_2338 at = mob.method_24515();
            // Accepted distance: 18 to 28 widened by 6 each way, so 12 to 34 blocks from Steve's
            // start.
            assertTrue(distance >= 18 - 6 && distance <= 28 + 6 && at.method_10263() >= 0, "placed " + distance + " at " + at);
            assertTrue(world().method_8320(at.method_10074()).solid() && world().method_8316(at).method_15769(), "on solid dry ground");
        }
        // Up to 400 ticks for a raider to move Steve's method_6032() off 20.
        for (int i = 0; i < 400 && steve.method_6032() == 20; i++) game.tick();
        assertTrue(steve.method_6032() < 20, "the raiders came and hit Steve");
        raid.mobs.getFirst().method_6121(alex);
        assertEquals(20, alex.method_6032(), "Alex, right beside him, is never hit");

        // Kills all 16 mobs of wave 1.
        game.kill(SPIDER, 16);
        game.ticks(20);
        assertTrue(got(AttackNotice.class).contains(new AttackNotice(true, SPIDER, 16, 16, 1, 3, 10)), "wave cleared, pause of 10 s");
        // 200 ticks cover the 10 s pause. Wave 2 is 16 + 2 = 18, the same growth as
        // waveBaseSize(1, 4) = 6.
        game.ticks(200);
        assertEquals("Wave 2/3|Wave 2/3 (18 attackers)", said().getLast());
    }

    @Test
    void mountsOnlyCarryTheRidersThatHitTheirPlayer() {
        List<class_1297> hitters = new ArrayList<>();
        // Stays registered for as long as the test game runs; it records source.method_5529() for
        // every damage Steve takes.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, base, taken, blocked) -> { if (victim == steve) hitters.add(source.method_5529()); });
        // Starts a Zombie attack with cavalry through the admin command instead of through kills.
        game.chat("/revenge admin trigger \"minecraft:zombie\" 1 2 cavalry");
        Raid raid = arrived();
        class_1308 mount = raid.mounts.getFirst();
        // Compared only with itself: the later value must be smaller.
        double distance = mount.method_5858(steve);
        // Up to 600 ticks for a first hit on Steve.
        for (int i = 0; i < 600 && hitters.isEmpty(); i++) game.tick();
        assertTrue(mount.method_5858(steve) < distance, "the mount carries its rider to Steve");
        assertFalse(hitters.isEmpty());
        // Every hitter must be a raid mob, and every raid mob must have one of the raid's mounts
        // as its method_5854().
        assertTrue(raid.mobs.containsAll(hitters) && raid.mobs.stream().allMatch(rider -> raid.mounts.contains(rider.method_5854())), hitters::toString);
    }

    @Test
    void wonRaidGrantsVictoryRxpXpAndCooldown() throws IOException {
        // A one-line file makes the victory body predictable.
        Files.writeString(run.resolve("config/revenge-victory-messages.txt"), "Well fought\n");
        Raid raid = raid("spiders");
        raid.waveModifiers = List.of(WaveModifiers.Kind.SPEED); // wave 1 counts as a one-modifier wave; the chances give the others none
        int killed = 0, xp = steve.totalExperience;
        // Each pass kills up to 64 spiders and waits 20 ticks, for at most 60 passes; killed sums
        // what each pass actually killed.
        for (int i = 0; i < 60 && events.raids.containsValue(raid); i++) { killed += game.kill(SPIDER, 64); game.ticks(20); }
        assertFalse(events.raids.containsValue(raid));
        // For example, 40 spiders over 3 waves give 40 + 60 + 10 + 30 = 140 RXP.
        int rxp = killed + raid.waveLimit * 20 + 10 + 30;
        assertEquals(rxp, data().rxp.get("spiders"));
        assertTrue(said().contains("Revenge survived|Well fought\n+" + rxp + " Revenge XP"), said().toString());
        // With waveLimit 3, experience rises by 3 × 10 + 5 = 35 and the offer carries 4 rolls.
        assertEquals(raid.waveLimit * 10 + 5, steve.totalExperience - xp);
        assertEquals(raid.waveLimit + 1, events.rewards.pending(steve).getFirst().rolls);
        // Delta 2 allows for the seconds that pass between the raid's end and this check.
        assertEquals(EventManager.now() + 1200, data().cooldownUntil, 2);
        assertEquals(new AttackNotice(false, ""), got(AttackNotice.class).getLast());
    }

    @Test
    void victoryRewardOpensItsScreenAndIsClaimed() {
        events.rules.progression.enabled = false;
        // One wave of two spiders without progression, so the two kills end the raid.
        events.rules.waves = 1;
        events.rules.mobsPerWave = 2;
        raid("spiders");
        game.ticks(60);
        // chat captures only the messages sent while the kills and 20 ticks run.
        List<String> chat = chat(() -> { game.kill(SPIDER, 2); game.ticks(20); });
        assertEquals(List.of("[Revenge] Revenge survived! +10 Minecraft XP. Choose one reward with /revenge rewards or V > Rewards."), chat);
        assertEquals(1, got(RewardsProtocol.Offer.class).getLast().pending());
        game.ticks(20);
        assertNull(game.client.field_1755, "not over the victory announcement");
        // The screen waits for the announcement: it is still closed 20 ticks after the kill and
        // must be open by 140.
        game.ticks(120);
        assertInstanceOf(RewardScreen.class, game.client.field_1755);
        game.client.method_1507(null);
        // The command reopens the offer's screen after it was closed.
        game.chat("/revenge rewards");
        game.ticks(10);
        assertInstanceOf(RewardScreen.class, game.client.field_1755);
        // Decodes the offer's special entries as the Local Loot stacks Steve will receive.
        var local = events.rewards.decode(steve, events.rewards.pending(steve).getFirst().special);
        int before = count(local.getFirst().method_7909().toString());
        assertEquals(List.of("[Revenge] Reward claimed."), chat(() -> game.click("Local Loot")));
        // Sums every stack of the first stack's item, since the claim may grant that item in
        // several stacks.
        int expected = local.stream().filter(s -> s.method_7909() == local.getFirst().method_7909()).mapToInt(s -> s.method_7947()).sum();
        assertEquals(before + expected, count(local.getFirst().method_7909().toString()));
        assertTrue(events.rewards.pending(steve).isEmpty());
        assertNull(game.client.field_1755);
    }

    @Test
    void stateIsSavedWhenDirtyAndAtStopThenLoadedAtStart() throws IOException {
        Path file = run.resolve("world/revenge-state.json");
        // 40 s of ticks first, so any save that setup's changes cause happens before the file is
        // removed.
        game.ticks(40 * 20);
        Files.deleteIfExists(file);
        game.ticks(30 * 20);
        assertFalse(Files.exists(file), "nothing changed, nothing saved");
        // Two kills change the state, so the next 30 s must write the file.
        provoke(ZOMBIE, 2);
        game.ticks(30 * 20);
        assertEquals(2, EventStore.JSON.fromJson(Files.readString(file), EventState.class).players.get(steve.method_5667().toString()).kills.get("zombies"));

        Rewards.Pending offer = new Rewards.Pending();
        events.rewards.pending(steve).add(offer);
        Raid raid = raid("spiders");
        // Removed, so only the save at stop can recreate the file.
        Files.delete(file);
        game.server.stop();
        game.connection(steve).flushToClient();
        assertFalse(events.raids.containsValue(raid));
        assertTrue(raid.mobs.stream().allMatch(class_1297::method_31481));
        assertEquals("Revenge ended|The attack is over.", said().getLast());
        // An empty state proves the values below came from the file read at start.
        events.state = new EventState();
        game.server.start();
        assertEquals(2, data().kills.get("zombies"));
        // The cooldown comes from the raid that stop ended.
        assertEquals(EventManager.now() + 1200, data().cooldownUntil, 2);
        assertEquals(offer.id, events.rewards.pending(steve).getFirst().id);
    }

    @Test
    void thresholdsAndBabyMultiplier() {
        // Worked values: 0 plain gives 1, and 0 with the second flag gives 10. 35 with it gives
        // 45, capped to the trigger 40. 40 stays 40, and 7 with the third flag stays 7.
        assertArrayEquals(new int[] {1, 10, 40, 40, 7}, new int[] {AggressionPoints.afterKill(0, false, false, 40),
                AggressionPoints.afterKill(0, true, false, 40), AggressionPoints.afterKill(35, true, false, 40),
                AggressionPoints.afterKill(40, false, false, 40), AggressionPoints.afterKill(7, false, true, 40)});
        assertThrows(IllegalArgumentException.class, () -> AggressionPoints.afterKill(-1, false, false, 40));
        // Kills in field_9220 and field_9219 leave no zombie entry at all.
        for (class_1934 mode : List.of(class_1934.field_9220, class_1934.field_9219)) {
            game.mode(mode);
            provoke(ZOMBIE, 1);
        }
        assertNull(data().kills.get("zombies"), "creative and spectator kills do not count");
        game.mode(class_1934.field_9215);
        // 15 plus the baby's 10 is 25, crossing the default warning at 20 once.
        data().kills.put("zombies", 15);
        ((class_1308) game.spawn(ZOMBIE, 1).getFirst()).method_7217(true);
        game.kill(ZOMBIE, 1);
        assertEquals(1, said().size());
        assertTrue(said().getFirst().endsWith("|Zombie - 25/40 Aggression"));
        // 15 + 10 + 20 = 45 is held at 40; five more kills change nothing and queue no second
        // attack.
        provoke(ZOMBIE, 20);
        provoke(ZOMBIE, 5);
        assertEquals(40, data().kills.get("zombies"));
        assertEquals(1, said().stream().filter(s -> s.startsWith("Revenge is coming|")).count());
    }

    @Test
    void eachHoldTellsItsReasonOnce() {
        // Day time: the zombie attack is queued with the nightfall hold.
        world().method_29199(1000);
        provoke(ZOMBIE, 40);
        assertTrue(said().contains("Revenge is coming|Zombie\nWaiting for nightfall"));
        // Piglins wait for the Nether while Steve stays in this world.
        provoke("minecraft:piglin", 40);
        assertTrue(said().contains("Attack delayed|Piglin\nWaiting for Nether. This attack is queued until you return."));
        // 90 s of cooldown. The regex accepts 1:20 to 1:39 for the seconds that pass, and 100 more
        // ticks must not repeat the message.
        data().cooldownUntil = EventManager.now() + 90;
        provoke("minecraft:skeleton", 40);
        game.ticks(100);
        assertEquals(1, said().stream().filter(s -> s.matches("Attack delayed\\|Skeleton\ncooldown remaining 1:[23]\\d. This attack is queued.")).count());
        data().cooldownUntil = 0;
        world().method_29199(13000);
        // Night and no cooldown let a raid start; the queued skeleton attack then reports the
        // active one.
        raid("spiders");
        game.ticks(40);
        assertTrue(said().contains("Attack delayed|Skeleton\nAnother Revenge is active. This attack will wait until that attack and its cooldown have ended."));
        events.end(game.server, raid(), false);
        // Cleared again after the end, so only the raid limit can hold Steve's next attack.
        data().cooldownUntil = 0;
        List<class_3222> others = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            class_3222 other = join("Raided" + i, false);
            // Each player stands 1000 blocks further along x with spiders ready, so eight raids
            // start.
            other.method_5808(1000 * (i + 1), 64, 0, 0, 0);
            events.personal(other).readyAt.put("spiders", 0L);
            others.add(other);
        }
        game.ticks(40);
        // Eight active raids, none of them Steve's; in this setup his next attack meets the server
        // limit.
        assertEquals(8, events.raids.size());
        data().readyAt.put("skeletons", 0L);
        game.ticks(20);
        assertTrue(said().contains("Attack delayed|Skeleton\nthe server's event limit is reached. This attack is queued."));
        // The extra players leave here; reset only ends their raids.
        others.forEach(game::leave);
    }

    @Test
    void waveSizesClustersAndTheNoSpacePaths() {
        Rules rules = events.rules;
        // Base sizes start at 4 and add 2 each wave (4 → 6 → 8). maximumWaveSize(0) is 60, and
        // NUMEROUS turns 7 into 11.
        assertArrayEquals(new int[] {4, 6, 8, 60, 11}, new int[] {rules.waveBaseSize(0, 0), rules.waveBaseSize(1, 4),
                rules.waveBaseSize(2, 6), rules.maximumWaveSize(0), WaveModifiers.size(7, List.of(WaveModifiers.Kind.NUMEROUS))});
        // Fixed seed, so the cluster splits are the same on each run.
        Random random = new Random(4);
        for (int total = 2; total <= 96; total++) {
            List<Integer> sizes = Rules.clusterSizes(total, random);
            assertEquals(total, sizes.stream().mapToInt(Integer::intValue).sum());
            assertTrue(sizes.stream().allMatch(size -> size >= 2 && size <= 4), sizes::toString);
        }
        // 1 and 97 lie outside the accepted 2 to 96 totals and throw.
        assertThrows(IllegalArgumentException.class, () -> Rules.clusterSizes(1, random));
        assertThrows(IllegalArgumentException.class, () -> Rules.clusterSizes(97, random));

        // With method_11969(20) there is no room for the raid, so it is cancelled before any mob
        // arrives, yet the cooldown still applies.
        world().method_8621().method_11969(20);
        assertTrue(chat(() -> assertNull(raid("spiders"))).contains("[Revenge] No suitable space for the attack. Event cancelled."));
        assertEquals(EventManager.now() + 1200, data().cooldownUntil, 2);
        world().method_8621().method_11969(59999968);
        data().cooldownUntil = 0;
        data().readyAt.put("spiders", 0L);
        // 60 ticks at the restored value let the raid start normally.
        game.ticks(60);
        // Reapplied while the raid runs: within 140 ticks the remaining attackers find no space
        // and the raid ends.
        world().method_8621().method_11969(20);
        List<String> chat = chat(() -> game.ticks(140));
        world().method_8621().method_11969(59999968);
        assertTrue(chat.contains("[Revenge] The remaining attackers have no suitable space. Event cancelled."), chat::toString);
        assertNull(raid());
    }

    @ParameterizedTest
    @ValueSource(strings = {"timeout", "death", "leave", "stop"})
    void lostRaidsEndWithACooldownAndNoReward(String ending) {
        Raid raid = raid("spiders");
        switch (ending) {
            case "timeout" -> {
                // Each tick repeats reset's method_6033(20), so the raid should end at its
                // deadline; 300 × 20 ticks is only the loop's limit.
                for (int i = 0; i < 300 * 20 && events.raids.containsValue(raid); i++) { steve.method_6033(20); game.tick(); }
                // events.seconds stopped where the raid's deadline was.
                assertEquals(raid.deadline, events.seconds);
            }
            case "death" -> game.die();
            // A rejoin gives a new player object, so steve is reassigned for the rest of the run.
            case "leave" -> { game.leave(steve); steve = join("Steve", true); }
            default -> game.chat("/revenge admin attack stop");
        }
        assertFalse(events.raids.containsValue(raid));
        assertTrue(raid.mobs.stream().allMatch(class_1297::method_31481));
        assertEquals(EventManager.now() + 1200, data().cooldownUntil, 2);
        assertTrue(events.rewards.pending(steve).isEmpty());
        // After a leave Steve is a new join, so the end announcement is not checked for that case.
        if (!ending.equals("leave")) assertEquals("Revenge ended|The attack is over.", said().getLast());
    }

    @Test
    void progressionLevelsAndRanges() {
        Progression.Settings settings = new Progression.Settings();
        // Under 100 RXP is level 1, 100 starts level 2, 2500 is level 9, and levels stop at 10.
        assertEquals(List.of(1, 1, 2, 9, 10, 10), IntStream.of(0, 99, 100, 2500, 3200, 99999).map(rxp -> settings.level(rxp)).boxed().toList());
        assertArrayEquals(new int[] {2, 3, 3, 4}, settings.range(0));
        assertArrayEquals(new int[] {6, 7, 10, 14}, settings.range(5000));
        // startOfLevel(3) is 250. At 150 RXP, within gives 150 − 100 = 50 and next gives 150; at
        // the top level next is 0.
        assertEquals(List.of(250L, 50L, 150L, 0L), List.of(settings.startOfLevel(3), settings.within(150), settings.next(150), settings.next(3200)));
        settings.levels[3][0] = 200;
        assertThrows(IllegalArgumentException.class, settings::validate);

        // 450 RXP falls in level 4.
        data().rxp.put("spiders", 450L);
        Raid raid = raid("spiders");
        assertEquals(4, raid.progressionLevel);
        assertTrue(raid.waveLimit >= 3 && raid.waveLimit <= 4 && raid.progressionStart >= 5 && raid.progressionStart <= 6);
        // A new raid starts its waveTotal at progressionStart.
        assertEquals(raid.progressionStart, raid.waveTotal);
    }

    @Test
    void eachRewardChoiceGrantsItsPartAndAFailedSaveRollsBack() throws IOException {
        // Item each choice should add; local and special both pay the emerald entry, since both
        // come from the offer's special list.
        Map<String, String> items = Map.of("mob", "minecraft:string", "local", "minecraft:emerald", "special", "minecraft:emerald", "random", "minecraft:diamond");
        for (String choice : List.of("mob", "local", "special", "random", "xp", "gold")) {
            // A fresh offer on each pass, the only one pending, so every choice is claimed from
            // the same content.
            Rewards.Pending offer = new Rewards.Pending();
            offer.xp = 25;
            offer.mob.add(JsonParser.parseString("{\"id\":\"minecraft:string\",\"count\":3}"));
            offer.special.add(JsonParser.parseString("{\"id\":\"minecraft:emerald\",\"count\":2}"));
            offer.random.add(JsonParser.parseString("{\"id\":\"minecraft:diamond\",\"count\":1}"));
            events.rewards.pending(steve).clear();
            events.rewards.pending(steve).add(offer);
            int xp = steve.totalExperience;
            Map<String, Integer> before = Map.of("minecraft:string", count("minecraft:string"), "minecraft:emerald", count("minecraft:emerald"), "minecraft:diamond", count("minecraft:diamond"));
            List<String> chat = chat(() -> game.chat("/revenge rewards claim " + choice));
            // gold is not a choice: nothing is claimed, and the offer stays pending.
            boolean valid = !choice.equals("gold");
            assertEquals(valid, chat.contains("[Revenge] Reward claimed."), choice);
            assertEquals(valid, events.rewards.pending(steve).isEmpty(), choice);
            assertEquals(choice.equals("xp") ? 25 : 0, steve.totalExperience - xp, choice);
            before.forEach((item, count) -> assertEquals(count + (item.equals(items.get(choice)) ? Map.of("mob", 3, "local", 2, "special", 2, "random", 1).get(choice) : 0), count(item), choice + " " + item));
        }
        // A directory at revenge-state.json.tmp makes the save fail.
        Path blocker = Files.createDirectories(run.resolve("world/revenge-state.json.tmp"));
        try {
            assertEquals(List.of("[Revenge] Cannot save reward selection. Please try again."), chat(() -> game.chat("/revenge rewards xp")));
            // The gold pass left one offer behind; a failed save must keep it.
            assertEquals(1, events.rewards.pending(steve).size());
        } finally {
            Files.delete(blocker);
        }
    }

    /**
     * Refused cases: warning equal to trigger, 11 waves, a family key with a space and capitals,
     * unparsable JSON, and an empty file.
     */
    @ParameterizedTest
    @ValueSource(strings = {"{\"warningKills\": 40, \"triggerKills\": 40}", "{\"waves\": 11}", "{\"families\": {\"Bad Key\": [\"minecraft:zombie\"]}}", "{ broken", ""})
    void invalidServerSettingsAreRefusedAndTheDefaultsHold(String json) throws IOException {
        Path config = run.resolve("config/revenge.json");
        Files.writeString(config, json);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped to capture the refusal message, and restored in finally even if
        // start throws.
        System.setErr(new PrintStream(log, true));
        try {
            game.server.start();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Cannot use " + config + "; the default settings apply"), log::toString);
        // Defaults: warning 20, trigger 40, 3 waves.
        assertEquals(List.of(20, 40, 3), List.of(events.rules.warningKills, events.rules.triggerKills, events.rules.waves));
        // A valid file after refused ones must take effect on the next start.
        Files.writeString(config, "{\"warningKills\": 5, \"triggerKills\": 8}");
        game.server.start();
        assertEquals(8, events.rules.triggerKills);
        // Removed so later starts use the defaults; reset already gives each test a new Rules.
        Files.delete(config);
    }
}
