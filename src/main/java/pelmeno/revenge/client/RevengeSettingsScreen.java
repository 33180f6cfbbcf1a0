/*
 * Settings menu with two tabs: personal HUD options held as a JSON copy of ClientSettings.current,
 * and server gameplay options that arrive as JSON in a SettingsProtocol.Reply. Both tabs share one
 * paged layout driven by the HUD and GAMEPLAY lists, where each Option binds a JSON key to an
 * ON/OFF button or a text field that edits the tab's JsonObject in place. Every edit calls
 * validateSave, which enables Save only when invalid() can deserialize and check the values.
 * Saving writes HUD values locally, while server values go out as a Request carrying the JSON;
 * fetch() sends a Request with an empty string.
 */
package pelmeno.revenge.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import pelmeno.revenge.GameplaySettings;
import pelmeno.revenge.Rules;
import pelmeno.revenge.SettingsProtocol;
import pelmeno.revenge.client.platform.ClientNetwork;

/** Kişisel HUD ve sunucuyla senkronize oynanış ayarları menüsü. */
@Environment(EnvType.CLIENT)
public final class RevengeSettingsScreen extends class_437 {
    private static final Gson JSON = new Gson();
    private final class_437 parent;
    /**
     * Starts as a Gson tree built from the current client settings, so edits stay in this tree
     * until save() writes them.
     */
    private JsonObject hud = JSON.toJsonTree(ClientSettings.current).getAsJsonObject();
    /**
     * Stays null until a reply carries non-empty JSON; while it is null the server tab shows no
     * option rows and Save stays disabled.
     */
    private JsonObject gameplay;
    /**
     * requested stops method_25426 from fetching again on every rebuild once a request has gone
     * out; editable is set only from the server's reply or cleared when offline.
     */
    private boolean serverTab, editable, requested;
    private int page, rows, left, panelWidth;
    private String message = "Personal HUD changes apply immediately after saving.";
    private class_4185 save;

    public RevengeSettingsScreen(class_437 parent) { super(class_2561.method_43470("Revenge · Settings")); this.parent = parent; }

    private boolean connected() {
        // Needs both a live connection and the ability to send the Request payload type on it.
        return field_22787.method_1562() != null && ClientNetwork.canSend(SettingsProtocol.Request.TYPE);
    }

    private void fetch() {
        if (connected()) {
            requested = true;
            ClientNetwork.send(new SettingsProtocol.Request(""));
        } else {
            editable = false;
            message = "Join a Revenge world/server to edit gameplay settings.";
        }
    }

    /**
     * Handles the server's answer to both a fetch and a save. editable is always updated, but the
     * message and the rebuild only apply while the server tab is showing.
     */
    public void receive(SettingsProtocol.Reply reply) {
        editable = reply.editable();
        if (serverTab) message = reply.message();
        // An empty json leaves the previous gameplay values in place.
        if (!reply.json().isEmpty()) gameplay = JsonParser.parseString(reply.json()).getAsJsonObject();
        if (serverTab) method_41843();
    }
    private class_4185 button(String label, int x, int y, int w, class_4185.class_4241 press) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), press)
            .method_46434(x, y, w, 20).method_46431()); }

    @Override protected void method_25426() {
        // For a 400-pixel-wide window the panel is 380 wide with left at 10; wider windows cap the
        // panel at 530.
        panelWidth = Math.min(530, field_22789 - 20);
        left = (field_22789 - panelWidth) / 2;
        // Reserves 150 pixels for header and footer, with 28 per row: a height of 346 gives
        // (346-150)/28 = 7 rows, and very small windows still get 1.
        rows = Math.max(1, (field_22790 - 150) / 28);
        // Each tab button is enabled only while the other tab is shown.
        button("Personal HUD", left, 38, (panelWidth - 6) / 2, button -> {
            serverTab = false; page = 0; message = "Personal HUD changes apply immediately after saving.";
            method_41843();
        }).field_22763 = serverTab;
        button("Server gameplay", left + ((panelWidth + 6) / 2), 38, (panelWidth - 6) / 2, button -> {
            serverTab = true; page = 0; fetch(); method_41843();
        }).field_22763 = !serverTab;

        List<Option> options = serverTab ? GAMEPLAY : HUD;
        JsonObject values = serverTab ? gameplay : hud;
        // Ceiling division: 15 gameplay options at 7 rows give (15+6)/7 = 3 pages.
        int pages = Math.max(1, (options.size() + rows - 1) / rows);
        // Clamps page after a resize changes rows, so it never points past the last page.
        page = Math.max(0, Math.min(page, pages - 1));
        // HUD options are always editable; server options only when the last reply allowed it.
        boolean allowed = !serverTab || editable;
        if (values != null) for (int i = 0; i < rows; i++) {
            int at = page * rows + i;
            if (at >= options.size()) break;
            Option option = options.get(at);
            // Controls sit right-aligned in a column at most 110 wide; method_25394 draws the
            // labels in the space to their left.
            int y = 77 + i * 28, w = Math.min(110, panelWidth / 3), x = left + panelWidth - w;
            if (option.toggle()) {
                class_4185 b = button(values.get(option.key()).getAsBoolean() ? "ON" : "OFF", x, y, w, pressed -> {
                    // Reads the stored value at click time rather than a captured one, so repeated
                    // clicks keep flipping it.
                    boolean next = !values.get(option.key()).getAsBoolean();
                    values.addProperty(option.key(), next); pressed.method_25355(class_2561.method_43470(next ? "ON" : "OFF"));
                    validateSave();
                }); b.field_22763 = allowed;
                b.method_47400(class_7919.method_47407(class_2561.method_43470(option.hint())));
            } else {
                class_342 field = method_37063(new class_342(field_22793, x, y, w, 20, class_2561.method_43470(option.label())));
                field.method_1880(12); field.method_1852(values.get(option.key()).getAsString()); field.method_1888(allowed);
                field.method_47400(class_7919.method_47407(class_2561.method_43470(option.hint())));
                // Text is stored as a JSON string even for numeric keys; Gson converts it when
                // invalid() deserializes, and a non-numeric entry throws there and is reported as
                // invalid.
                field.method_1863(text -> { values.addProperty(option.key(), text); validateSave(); });
            }
        }
        button("<", left, field_22790 - 31, 24, b -> { page--; method_41843(); }).field_22763 = page > 0;
        button(">", left + 28, field_22790 - 31, 24, b -> { page++; method_41843(); }).field_22763 = page + 1 < pages;
        button("Defaults", left + 60, field_22790 - 31, 70, b -> {
            // Defaults come from a fresh Rules or ClientSettings and only replace the working
            // tree; nothing is written until Save is pressed.
            if (serverTab) gameplay = JSON.toJsonTree(GameplaySettings.from(new Rules())).getAsJsonObject();
            else hud = JSON.toJsonTree(new ClientSettings()).getAsJsonObject();
            method_41843();
        }).field_22763 = allowed;
        save = button("Save", left + panelWidth - 146, field_22790 - 31, 70, b -> save());
        button("Done", left + panelWidth - 70, field_22790 - 31, 70, b -> method_25419());
        // Runs after save is assigned, so the new Save button starts with the correct enabled
        // state.
        validateSave();
        // Fetches on the first layout when already connected; later rebuilds skip it because
        // requested stays true.
        if (!requested && connected()) fetch();
    }

    /**
     * Returns an empty string when values pass, otherwise a fixed hint. Gameplay values are
     * applied to a throwaway Rules and HUD values run validate(), with any RuntimeException
     * counting as invalid. A server tab that is read-only or not yet loaded returns empty, since
     * there is nothing to check.
     */
    private String invalid() {
        if (serverTab && (!editable || gameplay == null)) return "";
        try {
            if (serverTab) JSON.fromJson(gameplay, GameplaySettings.class).applyTo(new Rules());
            else JSON.fromJson(hud, ClientSettings.class).validate();
            return "";
        } catch (RuntimeException e) { return "Check your values. Hover a field for its allowed range."; }
    }

    private void validateSave() {
        // On the HUD tab Save depends only on validity; on the server tab it also needs editable
        // and loaded values.
        if (save != null) save.field_22763 = (!serverTab || editable && gameplay != null) && invalid().isEmpty();
    }

    private void save() {
        // Repeats the button's check before anything is written or sent.
        if (!invalid().isEmpty()) return;
        try {
            if (serverTab) {
                // The connection can drop while the screen is open, so it is checked again before
                // sending.
                if (!connected()) { message = "Join a Revenge world/server first."; return; }
                ClientNetwork.send(new SettingsProtocol.Request(JSON.toJson(gameplay)));
                // While the server tab is shown, receive() replaces this with the server's own
                // message.
                message = "Saving server settings...";
            } else {
                JSON.fromJson(hud, ClientSettings.class).save();
                message = "Personal HUD settings saved.";
            }
        } catch (Exception e) { message = "Could not save settings: " + e.getMessage(); }
    }

    /**
     * Closing returns to the screen that opened this one.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {}

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(left - 8, 10, left + panelWidth + 8, field_22790 - 7, 0xEF131922);
        graphics.method_25294(left - 8, 10, left + panelWidth + 8, 13, 0xFFE08B42);
        graphics.method_27535(field_22793, field_22785, left, 20, 0xFFFFC17B);
        List<Option> options = serverTab ? GAMEPLAY : HUD;
        JsonObject values = serverTab ? gameplay : hud;
        if (values != null) for (int i = 0; i < rows; i++) {
            int at = page * rows + i;
            if (at >= options.size()) break;
            // Labels use the same row math as the controls, offset 6 pixels to line up with them,
            // and are clipped to the width left of the control column.
            graphics.method_25303(field_22793, field_22793.method_27523(options.get(at).label(),
                panelWidth - Math.min(110, panelWidth / 3) - 8), left, 83 + i * 28, 0xFFD1D9E5);
        }
        // A validation hint takes priority over the status message.
        String note = invalid().isEmpty() ? message : invalid();
        graphics.method_51440(field_22793, class_2561.method_43470(note), left, field_22790 - 78, panelWidth, 0xFFABB7C7);
        graphics.method_25303(field_22793, "Page " + (page + 1) + " / "
            + Math.max(1, (options.size() + rows - 1) / rows), left, field_22790 - 46, 0xFFABB7C7);
        // Widgets draw after the panel so they sit on top, and the active tab's underline goes
        // last.
        super.method_25394(graphics, mouseX, mouseY, delta);
        int tabX = serverTab ? left + ((panelWidth + 6) / 2) : left;
        graphics.method_25294(tabX, 58, tabX + ((panelWidth - 6) / 2), 61, 0xFFE08B42);
    }

    /**
     * key names the JSON property a control reads and writes; toggle picks an ON/OFF button bound
     * to a boolean, otherwise a text field limited to 12 characters.
     */
    @Environment(EnvType.CLIENT) private record Option(String key, String label, String hint, boolean toggle) {}
    private static Option number(String key, String label, String hint) {
        return new Option(key, label, hint, false);
    }
    private static Option toggle(String key, String label, String hint) {
        return new Option(key, label, hint, true);
    }
    /**
     * List order is display order across pages. Each key is read from the JSON of ClientSettings,
     * so it must name one of its serialized fields.
     */
    private static final List<Option> HUD = List.of(
        toggle("killIcons", "Kill feedback", "Show mob portraits and red minus points when a kill adds Aggression."),
        toggle("pendingIcons", "Pending attacks", "Show countdowns and the Moon for attacks waiting for nightfall."),
        toggle("attackIcon", "Active attack", "Keep an attacker icon visible while a Revenge is active."),
        toggle("pulseAttack", "Pulsing frame", "Animate the red border of the active attack icon."),
        toggle("guiIcons", "Mob portraits in menus", "Show mob faces in status rows and the admin mob picker."),
        toggle("raidHorn", "Raid Horn", "Play the Revenge attack horn at 50% volume. Does not mute Vanilla raids or other players."),
        number("offsetX", "HUD horizontal offset", "-1000 to 1000 pixels. Positive moves the icons right."),
        number("offsetY", "HUD vertical offset", "-1000 to 1000 pixels. Positive moves the icons down."));
    /**
     * Keys are read from the reply JSON and deserialized as GameplaySettings, so each must match
     * one of its fields.
     */
    private static final List<Option> GAMEPLAY = List.of(
        number("warningPoints", "Warning threshold", "At least 1 point; must be lower than the attack threshold."),
        number("attackPoints", "Attack threshold", "Must exceed the warning threshold."),
        number("warningSeconds", "Preparation (seconds)", "At least 1 second. Night-bound attackers still wait for nightfall."),
        number("cooldownSeconds", "Cooldown (seconds)", "At least 1 second. 1200 seconds is one Minecraft day."),
        number("waves", "Waves per attack", "Waves per attack when progression is off. With progression on, the level ranges in revenge.json apply."),
        number("mobsPerWave", "Mobs in first wave", "Starting mobs when progression is off. With progression on, the level ranges in revenge.json apply."),
        number("addedPerWave", "More mobs per wave", "Extra mobs per wave when progression is off. Level-based attacks and admin tests add two."),
        number("pauseSeconds", "Wave pause (seconds)", "At least 1 second between waves."),
        number("eventSeconds", "Event timeout (seconds)", "At least 10 seconds before the event is cancelled."),
        number("minimumRadius", "Minimum spawn distance", "At least 8 blocks; must not exceed the maximum."),
        number("maximumRadius", "Maximum spawn distance", "Up to 48 blocks; must not be below the minimum."),
        number("clusterRadius", "Cluster spread", "2 to 6 blocks."),
        number("damage", "Melee damage", "Greater than 0, up to 20. Decimals are supported."),
        toggle("enabled", "Enable Revenge", "Let mobs build Aggression and start Revenges."),
        toggle("creativeTests", "Creative admin tests", "Allow admins to test events in Creative Mode."));
}
