/*
 * Tests the revenge mod with Open Parties and Claims hidden, so every attack is personal. The
 * tests cover dimension gating and requeueing, regional mob forms chosen by biome, water and
 * daylight, mount pools, and biome similarity scores. Steve joins once, since the class uses a
 * per-class lifecycle. After each test the admin reset, the plains biome, time 1000 and a zero
 * warning put the world back to the same start. The mount-pool and similarity tests call
 * `RegionalMountPool` and `BiomeSimilarity` directly, without running the game.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_5483;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import pelmeno.revenge.RegionalMountPool.Entry;
import pelmeno.revenge.RegionalMountPool.Side;
import xaero.pac.common.server.api.OpenPACServerAPI;

/** Runs without Open Parties and Claims (everything stays personal): the class is set up, hiding the mod, before the game boots. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RegionTest extends GameTest {
    static { System.setProperty("standin.without", "openpartiesandclaims"); }
    /**
     * Steve is shared by every test, so each test relies on `reset` to clear his queued attacks
     * and history.
     */
    static class_3222 steve;

    /**
     * With a zero warning, due attacks start without a countdown, and turning progression off
     * keeps levels from changing the outcomes.
     */
    @BeforeAll
    static void client() {
        steve = join("Steve", true);
        events.rules.warningSeconds = 0;
        events.rules.progression.enabled = false;
    }

    /**
     * The warning is set back to 0 because the dimension test raises it to 30.
     */
    @AfterEach
    void reset() {
        game.chat("/revenge admin reset");
        biome("plains");
        game.server.timeOfDay = 1000;
        events.rules.warningSeconds = 0;
    }

    /**
     * Rewrites the biome across the −300 to 300 bounds given here, and the regional lookups below
     * read it where Steve stands.
     */
    static void biome(String id) { steve.method_51469().setBiome(-300, -300, 300, 300, class_2960.method_60654(id)); }
    static class_1299<?> type(String id) { return class_7923.field_41177.method_10223(class_2960.method_60654(id)); }
    static boolean hud(String text) { return game.hud().contains(text); }
    /**
     * Spawning and killing 40 of a type is the amount the tests use to queue an attack for that
     * family.
     */
    static void provoke(String type) {
        game.spawn(type, 40);
        game.kill(type, 40);
    }

    @Test
    void anAttackWaitsForItsHomeDimensionAndLeavingRequeuesIt() {
        // A party is created, but the kills below still land in Steve's personal record and
        // `parties` stays empty, because the parties mod is hidden.
        OpenPACServerAPI.get(game.server).getPartyManager().create(steve.method_5667(), "Steve");
        provoke("minecraft:piglin");
        PlayerRevenge data = events.state.players.get(steve.method_5667().toString());
        assertTrue(events.state.parties.isEmpty());
        // Piglins belong to another dimension, so their attack is held with the reason "dimension"
        // until Steve enters it.
        assertEquals("dimension", data.delayReasons.get("piglins"));
        assertTrue(hud("Waiting for Nether. This attack is queued until you return."), game.hud().toString());

        game.go(class_1937.field_25180);
        game.ticks(20);
        assertEquals("piglins", events.accounts.active(steve).family);
        events.rules.warningSeconds = 30;
        // When Steve leaves during the raid it ends, and the attack goes back in the queue without
        // a cooldown penalty. The required dimension is kept and a new ready time is set.
        game.go(class_1937.field_25179);
        game.ticks(20);
        assertNull(events.accounts.active(steve));
        assertTrue(hud("Revenge delayed"), game.hud().toString());
        assertEquals(List.of(0L, "minecraft:the_nether"), List.of(data.cooldownUntil, data.requiredDimensions.get("piglins")));
        assertTrue(data.readyAt.containsKey("piglins"));
    }

    @Test
    void zombiesTakeTheFormOfTheirRegion() {
        // In desert the zombie family attacks as the type whose HUD line names Husks.
        biome("desert");
        provoke("minecraft:zombie");
        game.ticks(40);
        Raid raid = events.accounts.active(steve);
        assertEquals(class_1299.field_6071, raid.type);
        assertTrue(hud("Husks are getting revenge against Steve!"), game.hud().toString());

        game.chat("/revenge admin reset");
        // On a beach the zombie form is sun-sensitive, so the attack waits until time 13000. The
        // raid then carries the beach form and, as its alternate, the form used when water is at
        // the player's feet.
        biome("beach");
        provoke("minecraft:zombie");
        assertTrue(hud("Waiting for nightfall"));
        game.server.timeOfDay = 13000;
        game.ticks(20);
        raid = events.accounts.active(steve);
        assertEquals(List.of(class_1299.field_6051, class_1299.field_6123), List.of(raid.type, raid.alternateType));
    }

    @Test
    void adminMountsShowsTheFilteredPoolWithFallbackAndSkeletonHorses() {
        assertEquals(List.of("[Revenge] Mount pool for minecraft:chicken at minecraft:plains: 6 available mount types.",
                "[Revenge] minecraft:chicken \u2014 weight 10, 21.7%", "[Revenge] minecraft:cow \u2014 weight 8, 17.4%",
                "[Revenge] minecraft:donkey \u2014 weight 1, 2.2%", "[Revenge] minecraft:horse \u2014 weight 5, 10.9%",
                "[Revenge] minecraft:pig \u2014 weight 10, 21.7%", "[Revenge] minecraft:sheep \u2014 weight 12, 26.1%"),
                chat(() -> game.chat("/revenge admin mounts \"minecraft:chicken\"")));
        biome("desert");
        // In desert the skeleton pool sums to 3200: the skeleton horse's 1600 is 50.0% and the
        // camel's 100 is 3.1%.
        List<String> pool = chat(() -> game.chat("/revenge admin mounts skeletons"));
        assertEquals("[Revenge] Mount pool for skeletons at minecraft:desert: 11 available mount types.", pool.getFirst());
        assertTrue(pool.containsAll(List.of("[Revenge] minecraft:camel \u2014 weight 100, 3.1%", "[Revenge] minecraft:spider \u2014 weight 400, 12.5%",
                "[Revenge] minecraft:skeleton_horse \u2014 weight 1600, 50.0%")), pool.toString());
    }

    @Test
    void homeRequiredAndBlockedDimensions() {
        DimensionRules rules = events.dimensions;
        assertEquals(class_1937.field_25179, rules.home(game.server, type("endermite")));
        // `endSpawns` is the_end biome's spawn list for the listed category, and endermite and
        // piglin entries are appended to it.
        var endSpawns = class_5455.INSTANCE.biomes().entry(class_2960.method_60654("the_end")).comp_349().method_30966().method_31004(class_1311.field_6302).method_34994();
        endSpawns.addAll(List.of(new class_5483.class_1964(type("endermite"), 1), new class_5483.class_1964(type("piglin"), 1)));
        try {
            // The home lookup is cached, so the new spawn entries have no effect until a reload.
            assertEquals(class_1937.field_25179, rules.home(game.server, type("endermite")), "cached index");
            game.server.reload();
            // After the reload the endermite's home follows the spawn lists, while the piglin's
            // home stays where a tag puts it.
            assertEquals(List.of(class_1937.field_25181, class_1937.field_25180), List.of(rules.home(game.server, type("endermite")), rules.home(game.server, type("piglin"))),
                    "after a data-pack reload: the spawn lists, unless a tag decides");
        } finally {
            // The two appended entries are removed and the data is reloaded, so later tests see
            // the original spawn lists even if an assertion fails.
            endSpawns.subList(endSpawns.size() - 2, endSpawns.size()).clear();
            game.server.reload();
        }

        assertEquals(class_1937.field_25180, rules.required(steve, "piglins"));
        assertNull(rules.blocked(steve, "spiders"));
        assertEquals(new DelayMessages.Notice("dimension", "Waiting for Nether. This attack is queued until you return."), rules.blocked(steve, "piglins"));
        // A per-player required dimension overrides the default, and an id with no readable name
        // appears as it is in the waiting text.
        events.personal(steve).requiredDimensions.put("spiders", "revenge:arena");
        assertEquals("Waiting for revenge:arena. This attack is queued until you return.", rules.blocked(steve, "spiders").text());
    }

    @Test
    void regionalTypeFollowsBiomeAndWaterAndTheSunRules() {
        RegionalMobs regional = events.regional;
        // On plains the spider and piglin families keep their own types.
        assertEquals(List.of(type("spider"), type("piglin")), List.of(regional.regionalType(steve, "spiders"), regional.regionalType(steve, "piglins")));
        biome("desert");
        assertEquals(class_1299.field_6071, regional.regionalType(steve, "zombies"));
        biome("beach");
        assertEquals(class_1299.field_6051, regional.regionalType(steve, "zombies"));
        class_2338 feet = steve.method_24515();
        // Water at Steve's feet turns the beach zombie into the water form; the block is cleared
        // again so later checks see dry ground.
        steve.method_51469().setBlock(feet, class_2680.WATER);
        assertEquals(class_1299.field_6123, regional.regionalType(steve, "zombies"));
        steve.method_51469().setBlock(feet, class_2680.AIR);

        assertEquals(List.of(true, false, false), List.of(regional.sunSensitive(class_1299.field_6051), regional.sunSensitive(class_1299.field_6071), regional.sunSensitive(type("spider"))));
        // Listing a type in `sunSensitiveMobs` makes it sun-sensitive; the list is cleared again
        // so other tests are not affected.
        events.rules.sunSensitiveMobs.add("minecraft:spider");
        assertTrue(regional.sunSensitive(type("spider")));
        events.rules.sunSensitiveMobs.clear();
        assertEquals("Cave Spider", RegionalMobs.englishMobName(type("cave_spider")));
    }

    @Test
    void mountPoolsKeepTheAttackersSideAndMixInSimilarBiomes() {
        Entry horse = new Entry("minecraft:horse", 10, Side.PASSIVE, true), spider = new Entry("minecraft:spider", 5, Side.HOSTILE, true);
        // The spawn list includes a duplicate horse, a cod whose last flag is false, and a pig of
        // weight 0.
        List<Entry> spawns = List.of(horse, spider, new Entry("minecraft:horse", 2, Side.PASSIVE, true), new Entry("minecraft:cod", 3, Side.PASSIVE, false), new Entry("minecraft:pig", 0, Side.PASSIVE, true));
        // Duplicate ids are merged (horse 10 + 2 = 12), while the cod and the weight-0 pig are
        // dropped. The passive side leaves out the hostile spider, and the hostile side takes both
        // sides.
        assertEquals(List.of(new Entry("minecraft:horse", 12, Side.PASSIVE, true)), RegionalMountPool.eligible(Side.PASSIVE, spawns));
        assertEquals(List.of(new Entry("minecraft:horse", 12, Side.PASSIVE, true), spider), RegionalMountPool.eligible(Side.HOSTILE, spawns));

        List<Entry> similar = List.of(new Entry("minecraft:mule", 1, Side.PASSIVE, true), horse, new Entry("minecraft:donkey", 1, Side.PASSIVE, true));
        // With 1 native type against a minimum of 3, similar-biome types are mixed in: the native
        // horse gets weight 100, and the borrowed donkey and mule get 50 each, ordered by weight
        // and then by id.
        assertEquals(List.of(new Entry("minecraft:horse", 100, Side.PASSIVE, true), new Entry("minecraft:donkey", 50, Side.PASSIVE, true), new Entry("minecraft:mule", 50, Side.PASSIVE, true)),
                RegionalMountPool.withFallback(List.of(horse), similar, 3, 50));
        // Two native types already meet a minimum of 2, so the pool is returned unchanged.
        assertEquals(List.of(horse, spider), RegionalMountPool.withFallback(List.of(horse, spider), similar, 2, 50));
        // With no native types, the similar-biome entries themselves make the pool, each with
        // weight 1 and ordered by id.
        assertEquals(List.of(new Entry("minecraft:donkey", 1, Side.PASSIVE, true), new Entry("minecraft:horse", 1, Side.PASSIVE, true), new Entry("minecraft:mule", 1, Side.PASSIVE, true)),
                RegionalMountPool.withFallback(List.of(), similar, 3, 50));
    }

    @Test
    void biomeSimilarityScoresSharedFeaturesAndRejectsOtherWorlds() throws Exception {
        BiomeSimilarity similarity;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/data/revenge/cavalry_fallback.json"))) { similarity = EventStore.JSON.fromJson(in, BiomeSimilarity.class); }
        // The bundled fallback data must pass `validate` before scores are taken from it.
        similarity.validate();
        Set<String> desert = Set.of("minecraft:is_overworld", "c:is_desert");
        // Desert against badlands scores 12 and forest against jungle scores 8. Desert against
        // taiga, any Nether set, and a bare overworld against ocean all score −1, which marks a
        // rejected match. A bare overworld against forest scores 0.
        assertEquals(List.of(12, 8, -1, -1, -1, 0), List.of(
                similarity.score(desert, Set.of("minecraft:is_overworld", "minecraft:is_badlands")),
                similarity.score(Set.of("minecraft:is_overworld", "minecraft:is_forest"), Set.of("minecraft:is_overworld", "minecraft:is_jungle")),
                similarity.score(desert, Set.of("minecraft:is_overworld", "minecraft:is_taiga")),
                similarity.score(desert, Set.of("minecraft:is_nether")),
                similarity.score(Set.of("minecraft:is_overworld"), Set.of("minecraft:is_overworld", "minecraft:is_ocean")),
                similarity.score(Set.of("minecraft:is_overworld"), Set.of("minecraft:is_overworld", "minecraft:is_forest"))));
    }
}
