/*
 * A client screen where an operator picks a mob or family and a level, then sends level, reset,
 * stop, test and status requests through RevengeClient. It holds the latest GuiProtocol.View.
 * update replaces that view, keeps the previous mob catalogue when the new one is empty, and calls
 * method_41843 when admin is false. method_25426 builds the widgets and takes their enabled state
 * from view.admin(), except Status and Close. A REFRESH request goes out every twentieth tick, and
 * rendering looks up the row for the current selection in the newest view.
 */
package pelmeno.revenge.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import pelmeno.revenge.GuiProtocol;

/** Operator management GUI. Actions stay separate from tests. */
@Environment(EnvType.CLIENT)
public final class RevengeAdminScreen extends class_437 {
    private GuiProtocol.View view;
    private List<String> catalogue;
    private class_342 mobField, levelField;
    /**
     * These outlive a widget rebuild because method_25426 reseeds both text fields from them.
     */
    private String selected = "zombies", levelText = "1";
    private int left, panelWidth, ticks;
    /**
     * Arms the two-click aggression reset; it is cleared on every rebuild.
     */
    private boolean confirmAggression;

    public RevengeAdminScreen(GuiProtocol.View view) {
        super(class_2561.method_43470("Revenge · Admin"));
        this.view = view; catalogue = view.mobs();
    }
    public void update(GuiProtocol.View latest) { view = latest; if (!latest.mobs().isEmpty()) catalogue = latest.mobs(); if (!view.admin()) method_41843(); }
    private class_4185 button(String text, int x, int y, int width, class_4185.class_4241 action) {
        class_4185 button = method_37063(class_4185.method_46430(class_2561.method_43470(text), action).method_46434(x, y, width, 20).method_46431());
        // Widgets are usable only for admins; Status and Close override this afterwards.
        button.field_22763 = view.admin(); return button;
    }
    /**
     * Text that does not parse, such as "" or "-", drops the request silently. Count 1 and "none"
     * are fixed here.
     */
    private void request(GuiProtocol.Action action) { int value; try { value = Integer.parseInt(levelText); } catch (NumberFormatException ex) { return; } RevengeClient.request(new GuiProtocol.Request(action, selected, value, 1, "none")); }

    @Override protected void method_25426() {
        // The panel is at most 480 wide. With a screen width of 400 it is 376 wide, left is 12 and
        // half is 184.
        confirmAggression = false; panelWidth = Math.min(480, field_22789 - 24); left = (field_22789 - panelWidth) / 2; int half = (panelWidth - 8) / 2;
        mobField = method_37063(new class_342(field_22793, left, 58, panelWidth - 82, 20, class_2561.method_43470("Mob or family")));
        // For example, typing "zom" against a catalogue entry "zombie" suggests "bie". An exact
        // match or no match passes null, which clears the suggestion.
        mobField.method_1880(128); mobField.method_1852(selected); mobField.method_1863(text -> { selected = text; mobField.method_1887(catalogue.stream().filter(s -> s.startsWith(text) && !s.equals(text)).findFirst().map(s -> s.substring(text.length())).orElse(null)); });
        // This also accepts catalogue ids under "minecraft:" and takes the first match in
        // catalogue order. Setting the text fires the listener above, which updates selected.
        button("Complete", left + panelWidth - 76, 58, 76, b -> { List<String> choices = catalogue.stream().filter(s -> s.startsWith(selected) || s.startsWith("minecraft:" + selected)).toList(); if (!choices.isEmpty()) mobField.method_1852(choices.getFirst()); });
        levelField = method_37063(new class_342(field_22793, left, 100, 64, 20, class_2561.method_43470("Level"))); levelField.method_1880(2); levelField.method_1852(levelText); levelField.method_1863(text -> levelText = text);
        button("Set Level", left + 72, 100, (panelWidth - 80) / 2, b -> request(GuiProtocol.Action.LEVEL_SET));
        button("Add Levels", left + 80 + (panelWidth - 80) / 2, 100, (panelWidth - 80) / 2, b -> request(GuiProtocol.Action.LEVEL_ADD));
        // The first click only relabels the button. The second click sends the reset and restores
        // the label.
        button("Reset aggression", left, 136, half, b -> { if (!confirmAggression) { confirmAggression = true; b.method_25355(class_2561.method_43470("Confirm reset?")); return; } RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.RESET_AGGRESSION)); confirmAggression = false; b.method_25355(class_2561.method_43470("Reset aggression")); });
        button("Reset cooldown", left + half + 8, 136, half, b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.RESET_COOLDOWN)));
        button("Stop attack", left, 164, half, b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.ATTACK_STOP)));
        button("Tests", left + half + 8, 164, half, b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.TESTS)));
        button("Status", left, field_22790 - 29, 80, b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.STATUS))).field_22763 = true;
        button("Close", left + panelWidth - 80, field_22790 - 29, 80, b -> method_25419()).field_22763 = true;
        mobField.method_1888(view.admin()); levelField.method_1888(view.admin());
    }
    /**
     * At 20 ticks per request, an open screen polls the view about once a second.
     */
    @Override public void method_25393() { if (++ticks % 20 == 0) RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.REFRESH)); }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}
    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(left - 8, 8, left + panelWidth + 8, field_22790 - 7, 0xED131922);
        g.method_27535(field_22793, field_22785, left, 17, 0xFFFFC17B);
        g.method_25303(field_22793, view.scope() + " management · Tests are separate", left, 32, 0xFFABB7C7);
        g.method_25303(field_22793, "Mob / family", left, 46, 0xFFD1D9E5);
        g.method_25303(field_22793, "Level (config limits apply)", left, 87, 0xFFD1D9E5);
        // Matches either the family or the entity type name. The result is null when nothing
        // matches, for example while the user is still typing.
        GuiProtocol.Row family = view.rows().stream().filter(r -> r.family().equals(selected) || r.entityType().equals(selected)).findFirst().orElse(null);
        String status = family == null ? "Select a mob or family; results appear in chat." : "Level " + family.level() + " · " + family.rxp() + " / " + family.nextRXP() + " RXP";
        // The status line is drawn only on screens taller than 250.
        if (field_22790 > 250) g.method_25303(field_22793, field_22793.method_27523(status, panelWidth), left, 198, 0xFF9DC8F2);
        // Called last so the widgets draw over the panel fill.
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
