/*
 * Boots the game through the loader and checks that the mod's mixins reach Minecraft classes: a
 * zombie stores and returns its BuriedVisual offset, and its move control accepts revengeWait. A
 * fresh player's /revenge status then lists empty data, no cooldown and no attacks.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1335;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
    @Test
    void bootsThroughTheLoaderWithTheMixinsApplied() {
        join("Steve", false);
        class_1308 zombie = (class_1308) game.spawn("minecraft:zombie", 1).getFirst();
        ((BuriedVisual) zombie).revengeBuriedOffset(0.5F);
        assertEquals(0.5F, ((BuriedVisual) zombie).revengeBuriedOffset());
        // A target is given first, so method_6241() turning false is due to revengeWait.
        zombie.method_5962().method_6239(10, 64, 10, 1.0);
        ((MoveControlAccess) zombie.method_5962()).revengeWait();
        assertInstanceOf(class_1335.class, zombie.method_5962());
        assertTrue(!zombie.method_5962().method_6241(), "revengeWait puts the move control in WAIT");

        List<String> status = chat(() -> game.chat("/revenge status"));
        assertEquals(List.of("[Revenge] Aggression: {}", "[Revenge] Revenge XP (RXP): {}", "[Revenge] Cooldown remaining: 0:00",
                "[Revenge] Active Revenge: none", "[Revenge] Queued attacks: none"), status);
    }
}
