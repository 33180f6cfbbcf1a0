/*
 * Checks TestTrigger without a running game. It covers how wave sizes grow and are capped, how a
 * modifier list is parsed, and which sizes and lists the constructor refuses. It also covers how
 * random and forced modifiers are chosen against a list of supported kinds. Seeded Random
 * instances keep the picks repeatable.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static pelmeno.revenge.WaveModifiers.Kind.*;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class TestTriggerTest {
    @Test
    void wavesGrowByTwoWithinTheLastWaveCap() {
        // Arguments are (null, waves, mobs, modifier). NUMEROUS turns 10 mobs into 15, then each
        // wave adds 2: 15, 17, 19.
        TestTrigger numerous = new TestTrigger(null, 3, 10, "numerous");
        assertEquals(List.of(NUMEROUS), numerous.fixedModifiers());
        assertEquals(60, numerous.maximumSize(0));
        assertEquals(15, numerous.waveSize(0, 0, List.of(NUMEROUS)));
        assertEquals(17, numerous.waveSize(1, 15, List.of(NUMEROUS)));
        assertEquals(19, numerous.waveSize(2, 17, List.of(NUMEROUS)));
        // The cap is 64: 62 + 2 meets it exactly, and one numerous wave from 43 is held there.
        assertEquals(64, new TestTrigger(null, 10, 46, "none").waveSize(9, 62, List.of()));
        assertEquals(64, new TestTrigger(null, 1, 43, "numerous").waveSize(0, 0, List.of(NUMEROUS)));
    }

    @Test
    void oldNamesQuotesAndCaseAreAccepted() {
        // Quotes, surrounding spaces, case and both '+' and ',' are tolerated; the old names map
        // to sick, big, confused and lead_together.
        TestTrigger trigger = new TestTrigger(null, 1, 1, "\" Weakened+BIG_TROUBLE, wrong_address,chain_gang \"");
        assertEquals("sick,big,confused,lead_together", trigger.modifier());
        assertEquals(List.of(SICK, BIG, CONFUSED, LEAD_TOGETHER), trigger.forcedModifiers());
        assertEquals("none", trigger.resolved(List.of()).modifier());
        // A list containing random has no forced set, so the result is null.
        assertNull(new TestTrigger(null, 1, 1, "sick,random").forcedModifiers());
        TestTrigger standard = TestTrigger.standard("minecraft:zombie");
        // The standard trigger is level based, with 1 wave of 1 mob and no modifier.
        assertEquals(List.of(true, 1, 1, "none"), List.of(standard.levelBased(), standard.waves(), standard.mobCount(), standard.modifier()));
    }

    /**
     * Refused: 0 or 11 waves, 0 or 65 mobs, and ten waves from 47 (47 + 9 × 2 = 65). Also two
     * numerous waves from 43, an empty list, a trailing comma, and a kind given twice through its
     * old name. Also none or random mixed or repeated, an unknown name, and a ';' separator.
     */
    @ParameterizedTest
    @CsvSource({"0, 3, none", "11, 3, none", "2, 0, none", "2, 65, none", "10, 47, none", "2, 43, numerous", "2, 3, ''", "2, 3, 'sick,'",
            "2, 3, 'sick,weakened'", "2, 3, 'none,random'", "2, 3, 'random,random'", "2, 3, bees", "2, 3, 'sick;big'"})
    void badSizesAndModifierListsAreRefused(int waves, int mobs, String modifier) {
        assertThrows(IllegalArgumentException.class, () -> new TestTrigger(null, waves, mobs, modifier));
    }

    /**
     * Old names count too: big_trouble pairs as big and weakened as sick.
     */
    @ParameterizedTest
    @ValueSource(strings = {"bombardment,buried_alive", "stage_entrance+bombardment", "not_the_bees,cavalry", "tower,not_the_bees", "tower,smoke_and_mirrors",
            "tower,russian_dolls", "tag_team,disco", "titan,small_fry", "big_trouble,titan", "russian_dolls,big", "reinforced,weakened"})
    void incompatiblePairsAreRefused(String pair) {
        assertEquals("Incompatible modifiers.", assertThrows(IllegalArgumentException.class, () -> new TestTrigger(null, 2, 3, pair)).getMessage());
    }

    @Test
    void randomPicksASupportedCompatibleModifierThatFits() {
        Set<WaveModifiers.Kind> picked = new HashSet<>();
        // Forty seeds must between them draw each of the three supported kinds.
        for (int seed = 0; seed < 40; seed++) picked.addAll(new TestTrigger(null, 2, 3, "random").resolveModifiers(List.of(SICK, SPEED, BIG), new Random(seed)));
        assertEquals(Set.of(SICK, SPEED, BIG), picked);
        // BIG and SMALL_FRY are incompatible with TITAN, so random can only add SICK.
        assertEquals(List.of(TITAN, SICK), new TestTrigger(null, 2, 3, "titan,random").resolveModifiers(List.of(TITAN, BIG, SMALL_FRY, SICK), new Random(1)));
        // NUMEROUS would not fit ten waves from 40 under the 64 cap, so SICK is the only pick.
        assertEquals(List.of(SICK), new TestTrigger(null, 10, 40, "random").resolveModifiers(List.of(NUMEROUS, SICK), new Random(2)));
        assertEquals(List.of(), new TestTrigger(null, 2, 3, "none").resolveModifiers(List.of(), new Random(3)));
        assertRefused("No compatible random modifier available.", new TestTrigger(null, 2, 3, "titan,random"), List.of(TITAN, BIG));
        assertRefused("Unsupported modifier for this Mob or location.", new TestTrigger(null, 2, 3, "tower"), List.of(SICK));
        // The third argument vetoes any choice containing MIXED_COMPANY, which yields the
        // combination message.
        assertEquals("Unsupported modifier combination for this Mob or location.", assertThrows(IllegalArgumentException.class, () -> new TestTrigger(null, 2, 3, "mixed_company")
                .resolveModifiers(List.of(MIXED_COMPANY), new Random(4), chosen -> !chosen.contains(MIXED_COMPANY))).getMessage());
    }

    private static void assertRefused(String message, TestTrigger trigger, List<WaveModifiers.Kind> supported) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, () -> trigger.resolveModifiers(supported, new Random(5))).getMessage());
    }
}
