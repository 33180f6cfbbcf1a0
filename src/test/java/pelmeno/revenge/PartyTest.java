/*
 * Checks that members of an Open Parties and Claims party share one revenge record. Their kills
 * add up under the party's id, a raid targets only allowed members, and its result reaches the
 * members who were close enough. Helpers build parties through the OpenPAC server API, collect
 * what a recording connection received, and move entities along x. Ann joins once for the whole
 * class, and the rule changes made in the first test stay in `events.rules` afterwards.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1934;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7439;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

class PartyTest extends GameTest {
    static class_3222 ann;

    /**
     * Ann is shared by every test, so each test only joins the extra players it needs.
     */
    @BeforeAll
    static void client() { ann = join("Ann", true); }

    /**
     * The owner is never passed in `members`; the party is created under the owner's id and name,
     * and then each listed member is added by id in order.
     */
    static IPartyAPI party(class_3222 owner, class_3222... members) {
        var parties = OpenPACServerAPI.get(game.server).getPartyManager();
        IPartyAPI party = parties.create(owner.method_5667(), owner.method_5477().getString());
        for (class_3222 member : members) parties.addMember(party, member.method_5667());
        return party;
    }

    /** What a player on a recording connection got: announcements as "title: body", and chat lines. */
    static List<String> got(class_3222 player) {
        // Packets are kept in the order they were received: chat packets become their text,
        // announcement payloads become "title: body", and any other packet is dropped.
        return game.connection(player).received.stream().flatMap(packet -> packet instanceof class_7439 chat ? Stream.of(chat.comp_763().getString())
                : packet instanceof class_2658 custom && custom.comp_1646() instanceof GuiProtocol.Announcement a ? Stream.of(a.title() + ": " + a.body()) : Stream.empty()).toList();
    }

    /**
     * Only x is varied and the last arguments are fixed, so the distances the tests compare come
     * down to gaps between the x values passed here.
     */
    static void place(class_1297 player, double x) { player.method_5808(x, player.method_23318(), 0.5, 0, 0); }

    @Test
    void aPartyCountsFightsAndIsRewardedTogether() {
        // Cid is placed at x 200.5, far from Ann and Ben, so he can be treated as a member who is
        // out of range.
        class_3222 ben = join("Ben", false), cid = join("Cid", false);
        IPartyAPI party = party(ann, ben, cid);
        OpenPACServerAPI.get(game.server).getPlayerConfigManager().getLoadedConfig(ann.method_5667()).set(PlayerConfigOptions.PARTY_NAME, "Wolves");
        events.rules.progression.enabled = false;
        events.rules.waves = 1;
        events.rules.mobsPerWave = 2;
        events.rules.modifierChances = new int[] {100, 0, 0, 0};
        place(cid, 200.5);
        game.spawn("minecraft:spider", 40);
        game.kill("minecraft:spider", 40);
        // The kill count is stored in the entry keyed by the party id, and Ann gets no personal
        // entry even though she is the owner.
        PlayerRevenge data = events.state.parties.get(party.getId().toString());
        assertEquals(40, data.kills.get("spiders"));
        assertFalse(events.state.players.containsKey(ann.method_5667().toString()));
        assertTrue(got(ben).contains("Revenge is coming: Spider\nAttack in 30 seconds"), got(ben).toString());

        // A ready time of 0 makes the queued spider attack due at once, and 220 ticks lets the
        // raid start with Ben at x 10.5.
        data.readyAt.put("spiders", 0L);
        place(ben, 10.5);
        game.ticks(220);
        Raid raid = events.accounts.active(ben);
        assertEquals(party.getId(), raid.partyId);
        // Cid is still sent the start announcement from 200 blocks away, so announcements go to
        // the whole party, using the name set in the owner's config.
        assertTrue(got(cid).contains("Revenge!: Spiders are getting revenge against Wolves!\nWave 1/1 (2 attackers)"), got(cid).toString());
        assertEquals(2, raid.mobs.size());
        // Each mob should target whichever of Ann and Ben is closer to it.
        for (class_1308 mob : raid.mobs)
            assertEquals(mob.method_5858(ann) < mob.method_5858(ben) ? ann : ben, mob.method_5968());

        List<String> chat = chat(() -> {
            // The loop iterates a snapshot, so it does not depend on whether `raid.mobs` changes
            // as mobs die; each mob takes a maximal hit credited to Ann.
            for (class_1308 mob : List.copyOf(raid.mobs)) mob.method_5643(ann.method_48923().method_48802(ann), Float.MAX_VALUE);
            game.ticks(40);
        });
        assertTrue(chat.stream().anyMatch(line -> line.startsWith("[Revenge] Revenge survived!")), chat.toString());
        assertTrue(got(ben).stream().anyMatch(line -> line.startsWith("[Revenge] Revenge survived!")));
        // Cid, who was far away, must not get the survival message, which goes only to members
        // near the raid.
        assertFalse(got(cid).stream().anyMatch(line -> line.startsWith("[Revenge] Revenge survived!")));

        assertTrue(chat(() -> game.chat("/revenge admin level get spiders")).getFirst().startsWith("[Revenge] Party spiders: Level 1/10"));
        game.chat("/revenge");
        // After `/revenge`, the screen must list the record with a " · Party" suffix.
        assertTrue(game.screen().stream().anyMatch(text -> text.endsWith(" · Party")), game.screen().toString());
    }

    @Test
    void theAttackTargetsTheNearestAllowedMemberWithin64Blocks() {
        // Gus is not in the party, so he is the outsider who stands nearest to Dan.
        class_3222 dan = join("Dan", false), eve = join("Eve", false), fay = join("Fay", false), gus = join("Gus", false);
        IPartyAPI party = party(dan, eve, fay);
        place(dan, 0.5);
        place(eve, 10.5);
        place(fay, 100.5);
        place(gus, 5.5);
        Raid raid = new Raid(dan, "spiders", 0, 60, false, class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:spider")), 1, null);
        // With no party id the raid is personal, so only Dan, its owner, is allowed.
        assertEquals(List.of(true, false, false, false), Stream.of(dan, eve, fay, gus).map(p -> events.accounts.allowed(raid, p)).toList(), "personal raid");
        raid.partyId = party.getId();
        // Once the party is set, Eve at 10 blocks is allowed, Fay at 100 blocks is beyond the
        // 64-block limit, and Gus is excluded despite being only 5 blocks away.
        assertEquals(List.of(true, true, false, false), Stream.of(dan, eve, fay, gus).map(p -> events.accounts.allowed(raid, p)).toList());

        class_1308 mob = (class_1308) raid.type.method_5883(dan.method_51469());
        // At x −5 Dan is 5.5 away and Eve 15.5, so Dan is the target; at 12 Eve is closer; at 95
        // Fay is nearest but not allowed, so Eve is the target.
        for (double[] at : new double[][] {{-5, 0}, {12, 1}, {95, 1}}) {
            place(mob, at[0]);
            assertEquals(at[1] == 0 ? dan : eve, events.accounts.target(raid, mob));
        }
        // The game mode is changed to the one the assertion message calls "creative", which
        // disallows Eve, so the mob falls back to Dan; her mode is restored afterwards.
        eve.method_7336(class_1934.field_9220);
        assertFalse(events.accounts.allowed(raid, eve), "creative");
        assertEquals(dan, events.accounts.target(raid, mob));
        eve.method_7336(class_1934.field_9215);
    }
}
