/*
 * Starts the game through the NeoForge loader in a fresh temporary directory and checks, in one
 * test, that the mod's status command answers, that its damage handling can spare a player, and
 * that its config screen opens. A player joins and two ticks pass before anything is asked. Every
 * later check uses that same game, player and the container the loader registered under "revenge".
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

import pelmeno.revenge.client.RevengeSettingsScreen;
import standin.Game;
import standin.loader.NeoForgeLoader;

/** Boots the stand-in game with the mod jar remapped to Mojang names, through the NeoForge stand-in loader. */
class NeoForgeStartTest {
    @Test
    void bootsThroughNeoForge() throws Exception {
        Game game = NeoForgeLoader.start(Files.createTempDirectory("revenge-neoforge"));
        ServerPlayer player = game.join("Steve", false, true);
        game.ticks(2);

        // Chat lines already shown are counted first, so only the command's own answer is
        // compared. With no kills yet, both maps print as {}.
        int seen = game.client.chat.size();
        game.chat("/revenge status");
        assertEquals(List.of("[Revenge] Aggression: {}", "[Revenge] Revenge XP (RXP): {}", "[Revenge] Cooldown remaining: 0:00",
                "[Revenge] Active Revenge: none", "[Revenge] Queued attacks: none"), game.client.chat.subList(seen, game.client.chat.size()));

        // A raider of no one's attack may hurt nobody: the mod cancels LivingIncomingDamageEvent and the player is spared
        LivingEntity zombie = (LivingEntity) game.spawn("minecraft:zombie", 1).getFirst();
        assertInstanceOf(BuriedVisual.class, zombie, "the mixins named in neoforge.mods.toml apply");
        zombie.method_5780(EventEntities.RAIDER);
        float health = player.method_6032();
        // After EventEntities.RAIDER is passed to method_5780, the 4-point damage call returns
        // false and health is unchanged. After method_5738, the same call returns true and health
        // drops by exactly 4.
        assertFalse(player.method_5643(player.method_48923().method_48812(zombie), 4));
        assertEquals(health, player.method_6032());
        zombie.method_5738(EventEntities.RAIDER);
        assertTrue(player.method_5643(player.method_48923().method_48812(zombie), 4));
        assertEquals(health - 4, player.method_6032());

        // Reaches the config screen the way the mod list would: through the container's
        // IConfigScreenFactory extension, with null as the previous screen.
        ModContainer container = ModList.get().getModContainerById("revenge").orElseThrow();
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        game.client.method_1507(screen);
        assertInstanceOf(RevengeSettingsScreen.class, game.client.field_1755);
        assertTrue(game.screen().contains("Revenge · Settings"), game.screen().toString());
    }
}
