/*
 * Reward picker for a RewardsProtocol.Offer, laid out as three equal cards for Mob Loot, Local
 * Loot and Random Loot plus a full-width XP button. Each button sends a Choice with the offer id
 * and an index from 0 to 3, and choose() disables every button first, so only one choice goes out.
 * method_25394 draws the cards and their text, and lays the offer's special stacks out as a grid
 * inside the middle card, with hover tooltips and an overflow line.
 */
package pelmeno.revenge.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import pelmeno.revenge.RewardsProtocol;
import pelmeno.revenge.client.platform.ClientNetwork;

/** Oyunu durdurmayan ödül seçim ekranı; bir seçim yapılınca tüm düğmeler kilitlenir. */
@Environment(EnvType.CLIENT)
public final class RewardScreen extends class_437 {
    private final RewardsProtocol.Offer offer;
    private int left, panelWidth, cardWidth, y;
    public RewardScreen(RewardsProtocol.Offer offer) { super(class_2561.method_43470("Revenge Rewards")); this.offer = offer; }

    private void choose(int option) {
        // Disables every button before sending, so a second click cannot send another Choice.
        for (class_364 child : method_25396()) if (child instanceof class_4185 b) b.field_22763 = false;
        // The index follows button order: 0 Mob Loot, 1 Local Loot, 2 Random Loot, 3 XP.
        ClientNetwork.send(new RewardsProtocol.Choice(offer.id(), option));
    }

    @Override protected void method_25426() {
        panelWidth = Math.min(600, field_22789 - 20);
        left = (field_22789 - panelWidth) / 2;
        // Three cards with two 6-pixel gaps: a 600-wide panel gives cards (600-12)/3 = 196 wide.
        cardWidth = (panelWidth - 12) / 3;
        y = 57;
        method_37063(class_4185.method_46430(class_2561.method_43470("Mob Loot"), b -> choose(0))
            .method_46434(left, y, cardWidth, 24).method_46431());
        class_4185 special = method_37063(class_4185.method_46430(class_2561.method_43470("Local Loot"), b -> choose(1))
            .method_46434(left + cardWidth + 6, y, cardWidth, 24).method_46431());
        special.method_47400(class_7919.method_47407(class_2561.method_43470("Biome-based chest loot: " + offer.title()
            + ". The exact items are shown below. Hover an item for details.")));
        class_4185 random = method_37063(class_4185.method_46430(class_2561.method_43470("Random Loot"), b -> choose(2))
            .method_46434(left + cardWidth * 2 + 12, y, cardWidth, 24).method_46431());
        random.method_47400(class_7919.method_47407(class_2561.method_43470("One hidden chest loot roll from your dimension at victory. Saved until you choose.")));
        // Anchored 68 pixels above the bottom, just below the cards, which end at height - 77.
        method_37063(class_4185.method_46430(class_2561.method_43470("Just some extra XP (+" + offer.xp() + " XP)"),
            b -> choose(3)).method_46434(left, field_22790 - 68, panelWidth, 30).method_46431());
    }

    private String clip(String s, int pixels) { return field_22793.method_27523(s, pixels); }
    @Override public void method_25420(class_332 g, int mx, int my, float partialTick) {}

    @Override public void method_25394(class_332 g, int mx, int my, float partialTick) {
        g.method_25294(left - 7, 5, left + panelWidth + 7, field_22790 - 3, 0xED101A26);
        g.method_25300(field_22793, "Choose one reward", field_22789 / 2, 14, 0xFFFFC17B);
        g.method_25300(field_22793, "+" + offer.xp() + " Minecraft XP received", field_22789 / 2, 28, 0xFFB6DDAA);
        g.method_25300(field_22793, offer.pending() > 1 ? offer.pending() + " rewards waiting" : "Your personal reward", field_22789 / 2, 41, 0xFFABB7C7);
        int bottom = field_22790 - 77;
        for (int i = 0; i < 3; i++) {
            int x = left + i * (cardWidth + 6);
            g.method_25294(x, 84, x + cardWidth, bottom, 0xFF243246);
        }
        g.method_25303(field_22793, clip(offer.rolls() + " Mob Loot rolls", cardWidth - 8), left + 4, 90, 0xFFFFFFFF);
        g.method_25303(field_22793, clip("Additional drops", cardWidth - 8), left + 4, 104, 0xFFABB7C7);
        // Text is inset 4 pixels into the third card, matching the first card's +4 and the middle
        // card's +10 (6 gap plus 4).
        int randomX = left + cardWidth * 2 + 16;
        g.method_25303(field_22793, clip("One hidden", cardWidth - 8), randomX, 90, 0xFFFFFFFF);
        g.method_25303(field_22793, clip("chest loot roll", cardWidth - 8), randomX, 104, 0xFFFFFFFF);
        g.method_25303(field_22793, clip("From your dimension", cardWidth - 8), randomX, 122, 0xFFABB7C7);
        // Fits 22-pixel cells into the middle card below its title. A 196-wide card gives
        // (196-8)/22 = 8 columns, and a height of 300 gives bottom 223 and (223-106)/22 = 5 rows,
        // so up to 40 stacks show.
        int columns = Math.max(1, (cardWidth - 8) / 22), rows = Math.max(1, (bottom - 106) / 22);
        int shown = Math.min(offer.special().size(), columns * rows), specialX = left + cardWidth + 10;
        g.method_25303(field_22793, clip(offer.title(), cardWidth - 8), specialX, 90, 0xFFD1D9E5);
        for (int i = 0; i < shown; i++) {
            class_1799 stack = offer.special().get(i);
            // Fills rows first: index 9 with 8 columns lands in column 1 of row 1.
            int x = specialX + i % columns * 22, iy = 104 + i / columns * 22;
            g.method_51427(stack, x, iy);
            if (stack.method_7947() > 1) g.method_25303(field_22793, "" + stack.method_7947(), x + 10, iy + 10, 0xFFFFFFFF);
            // The hover box is 20 pixels, leaving a 2-pixel gap between cells.
            if (mx >= x && mx < x + 20 && my >= iy && my < iy + 20) g.method_51446(field_22793, stack, mx, my);
        }
        if (offer.special().isEmpty()) g.method_25303(field_22793, clip("Empty this time", cardWidth - 8), specialX, 108, 0xFFABB7C7);
        // When stacks overflow the grid, a "+N more" line appears, and hovering it lists every
        // stack, shown or not, as count x name.
        if (shown < offer.special().size()) {
            g.method_25303(field_22793, "+" + (offer.special().size() - shown) + " more",
                specialX, bottom - 10, 0xFFABB7C7);
            if (mx >= specialX && mx < specialX + cardWidth - 8 && my >= bottom - 13 && my < bottom) {
                List<class_2561> text = offer.special().stream()
                    .<class_2561>map(s -> class_2561.method_43470(s.method_7947() + " x ").method_10852(s.method_7964())).toList();
                g.method_51434(field_22793, text, mx, my);
            }
        }
        // Closing with Esc sends no Choice, because only the buttons call choose().
        g.method_25300(field_22793, "Esc: decide later", field_22789 / 2, field_22790 - 19, 0xFFABB7C7);
        super.method_25394(g, mx, my, partialTick);
    }

    @Override public boolean method_25421() { return false; }
}
