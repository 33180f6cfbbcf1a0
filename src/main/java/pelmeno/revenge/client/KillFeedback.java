/*
 * Keeps the HUD column of attack status, pending badges and short-lived kill toasts, all held in
 * static state tied to one level reference. setAttack, setPending and show load that state from
 * GuiProtocol notices, and each wipes it first whenever field_1687 differs from the stored level.
 * tick ages the toasts and counts down the pause between waves. render stacks the rows upward from
 * an anchor near the bottom of the screen. portrait builds a living entity in a fixed pose,
 * guiIcon caches those entities per type string, and drawPortrait renders them.
 */
package pelmeno.revenge.client;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1428;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.LoggerFactory;

import pelmeno.revenge.GuiProtocol;

@Environment(EnvType.CLIENT)
public final class KillFeedback {
    /**
     * Toast lifetime in ticks. The last 12 ticks fade the toast out.
     */
    private static final int LIFETIME = 45;
    private static final class_2960 MOON =
        class_2960.method_60654("minecraft:textures/environment/moon_phases.png");
    @Environment(EnvType.CLIENT)
    private static final class Toast {
        /**
         * portrait may be null when the type cannot be built. drawPortrait then shows "?".
         */
        final class_1309 portrait; final int points; int age;
        Toast(class_1309 portrait, int points) {
            this.portrait = portrait; this.points = points;
        }
    }

    /**
     * Newest toast first. show keeps the queue to at most three.
     */
    private static final ArrayDeque<Toast> notices = new ArrayDeque<>();
    private static Object level;
    private static boolean attackActive; private static class_1309 attackPortrait;
    /**
     * pauseTicks is loaded as seconds × 20 by setAttack and counts down in tick.
     */
    private static int attackTicks, attackDefeated, attackTotal, attackWave, attackWaves, pauseTicks;
    private static String attackType = "";
    private static GuiProtocol.PendingBadge[] pending = {};
    /**
     * Keyed by type string, and may hold null portraits. It is emptied all at once when it grows
     * past 256 entries.
     */
    private static final Map<String,class_1309> iconCache = new LinkedHashMap<>();
    private KillFeedback() {}

    public static void clear() {
        notices.clear(); level = null; attackActive = false; attackPortrait = null;
        attackTicks = attackDefeated = attackTotal = attackWave = attackWaves = pauseTicks = 0;
        attackType = ""; pending = new GuiProtocol.PendingBadge[]{};
        iconCache.clear();
    }

    public static String waveLabel() {
        return attackWave > 0
            ? "Wave " + attackWave + "/" + attackWaves + (pauseTicks > 0 ? " cleared" : "")
            : "Preparing attack";
    }

    public static String waveDetail() {
        // (pauseTicks + 19) / 20 rounds up to whole seconds: 21 ticks show 2s and 20 ticks show
        // 1s.
        return pauseTicks > 0 ? "Next wave in " + ((pauseTicks + 19) / 20) + "s"
            : attackTotal > 0 ? attackProgress() + " defeated" : "Incoming...";
    }

    public static String attackProgress() {
        return attackTotal > 0 ? attackDefeated + "/" + attackTotal : "!";
    }

    public static void setPending(GuiProtocol.PendingBadge[] badges) {
        var client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // A new level starts from empty state before the badges are stored.
        if (level != client.field_1687) { clear(); level = client.field_1687; }
        pending = badges;
    }

    public static int countdownColor(long seconds) {
        // ≤5 seconds is red, ≤10 is yellow, anything else is white, all fully opaque.
        return seconds <= 5 ? 0xFFFF4545 : seconds <= 10 ? 0xFFFFD84D : 0xFFFFFFFF;
    }

    /** Draws a cached portrait of the given entity type, scaled to the icon size. */
    public static void guiIcon(class_332 graphics, String type, int x, int y, int size) {
        var client = class_310.method_1551();
        if (client.field_1687 == null || type == null || type.isEmpty()) return;
        if (level != client.field_1687) { clear(); level = client.field_1687; }
        // The size is checked before inserting, so the cache empties once it has passed 256
        // entries.
        if (iconCache.size() > 256) iconCache.clear();
        // containsKey is used so that a type with no portrait is cached as null and not rebuilt on
        // every frame. Only the type is read from the dummy notice.
        if (!iconCache.containsKey(type)) iconCache.put(type, portrait(new GuiProtocol.KillNotice(-1, type, 1)));
        // The last argument is the portrait scale factor, relative to the 18-pixel base size.
        drawPortrait(graphics, iconCache.get(type), x, y, size, size / 18f);
    }

    public static void menuIcon(class_332 graphics, String type, int x, int y, int size) {
        if (ClientSettings.current.guiIcons) guiIcon(graphics, type, x, y, size);
    }

    public static boolean isAttackActive() { return attackActive; }

    public static void show(GuiProtocol.KillNotice notice) {
        var client = class_310.method_1551();
        // Point values outside 1..10 are ignored.
        if (client.field_1687 == null || notice.points() < 1 || notice.points() > 10) return;
        if (level != client.field_1687) { clear(); level = client.field_1687; }
        var portrait = portrait(notice);
        while (notices.size() >= 3) notices.removeLast();
        notices.addFirst(new Toast(portrait, notice.points()));
    }

    public static void setAttack(GuiProtocol.AttackNotice notice) {
        var client = class_310.method_1551();
        if (client.field_1687 == null) { clear(); return; }
        if (level != client.field_1687) { clear(); level = client.field_1687; }
        // The pulse counter and portrait reset only when an attack starts or its entity type
        // changes. Updates to the same attack keep them.
        if (!attackActive || !attackType.equals(notice.entityType())) {
            attackTicks = 0;
            attackPortrait = notice.active() ? portrait(new GuiProtocol.KillNotice(-1, notice.entityType(), 1)) : null;
        }
        attackActive = notice.active(); attackType = notice.entityType();
        attackTotal = Math.max(0, notice.total());
        // Defeated is clamped to 0..total, so total 10 with defeated 12 gives 10. Waves is never
        // less than the current wave.
        attackDefeated = Math.max(0, Math.min(attackTotal, notice.defeated()));
        attackWave = Math.max(0, notice.wave()); attackWaves = Math.max(attackWave, notice.waves());
        pauseTicks = Math.max(0, notice.pauseSeconds()) * 20;
        if (!attackActive) attackPortrait = null;
    }

    /**
     * Resolves the type through the entity registry and creates an instance in the current level.
     * Unknown ids, non-living entities and thrown runtime errors all give null, and errors are
     * logged at debug level.
     */
    private static class_1309 portrait(GuiProtocol.KillNotice notice) {
        var client = class_310.method_1551();
        try {
            var id = class_2960.method_12829(notice.entityType());
            class_1297 entity = id != null && class_7923.field_41177.method_10250(id)
                ? class_7923.field_41177.method_10223(id).method_5883(client.field_1687) : null;
            if (!(entity instanceof class_1309 living)) return null;
            // Sets the rotation fields to 180 and the pitch values to 0, so every portrait shows
            // the same pose.
            living.method_5838(-1); living.method_5648(false); living.method_5665(null);
            living.method_36456(180f); living.field_5982 = 180f; living.field_6283 = 180f;
            living.field_6220 = 180f; living.field_6241 = 180f; living.field_6259 = 180f;
            living.method_36457(0f); living.field_6004 = 0f; return living;
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger("revenge").debug("Cannot preview HUD portrait {}", notice.entityType(), ex);
            return null;
        }
    }

    public static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1687 != level) { clear(); return; }
        // Nothing counts down or ages while method_1493 reports true.
        if (client.method_1493()) return;
        if (attackActive) {
            attackTicks++;
            if (pauseTicks > 0) pauseTicks--;
        }
        // Pre-increment, so a toast is removed on the tick its age reaches 45.
        notices.removeIf(toast -> ++toast.age >= LIFETIME);
    }

    public static void render(class_332 graphics, class_9779 delta) {
        var client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1690.field_1842 || client.field_1755 != null ||
                !(attackActive || !notices.isEmpty() || pending.length != 0)) return;
        int x = graphics.method_51421() / 2 + 118, y = graphics.method_51443() - 29;
        // On narrow screens the column moves left and up. At width 320, x = 278 and 278 + 52 >
        // 316, so x becomes 200 and y moves up by 36.
        if (x + 52 > graphics.method_51421() - 4) { x = graphics.method_51421() / 2 + 40; y -= 36; }
        x += ClientSettings.current.offsetX; y += ClientSettings.current.offsetY;
        // With the attack row shown, the width fits the longer of the two status strings next to
        // the 23-pixel icon area.
        int width = attackActive && ClientSettings.current.attackIcon
            ? 23 + Math.max(client.field_1772.method_1727(waveLabel()), client.field_1772.method_1727(waveDetail())) : 52;
        x = Math.max(4, Math.min(graphics.method_51421() - width - 4, x));
        y = Math.max(24, Math.min(graphics.method_51443() - 22, y));
        if (attackActive && ClientSettings.current.attackIcon) {
            int alpha = ClientSettings.current.pulseAttack
                ? (int)(150 + 105 * Math.sin(attackTicks * Math.PI / 12)) : 255;
            graphics.method_25294(x - 1, y - 1, x + 19, y + 19, 0xB0141922);
            drawPortrait(graphics, attackPortrait, x, y, 18, 1f);
            graphics.method_49601(x - 2, y - 2, 22, 22, (alpha << 24) | 0xFF4545);
            graphics.method_25303(client.field_1772, waveLabel(), x + 23, y, 0xFFD1D9E5);
            graphics.method_25303(client.field_1772, waveDetail(), x + 23, y + 10,
                pauseTicks > 0 ? 0xFFABB7C7 : 0xFFFF4545);
            // Each row takes 23 pixels upward.
            y -= 23;
        }
        for (var badge : pending) {
            // Stops once y drops below 24, so rows never run off the top.
            if (!ClientSettings.current.pendingIcons || y < 24) break;
            graphics.method_25294(x - 1, y - 1, x + 19, y + 19, 0xB0141922);
            guiIcon(graphics, badge.entityType(), x, y, 18);
            if (badge.night()) graphics.method_25293(MOON, x + 23, y + 1, 16, 16, 12f, 12f, 8, 8, 128, 64);
            else {
                // A non-empty reason replaces the countdown with a grey "...".
                String label = badge.reason().isEmpty() ? Long.toString(badge.seconds()) : "...";
                graphics.method_25303(client.field_1772, label, x + 23, y + 5,
                    badge.reason().isEmpty() ? countdownColor(badge.seconds()) : 0xFFABB7C7);
            }
            y -= 23;
        }
        for (var toast : notices) {
            if (!ClientSettings.current.killIcons || y < 24) break;
            // fade falls from 1 to 0 over the final 12 ticks. At age 40 it is 5/12 ≈ 0.42.
            float fade = Math.min(1f, (LIFETIME - toast.age) / 12f);
            int alpha = Math.max(0, Math.min(255, (int)(255 * fade)));
            // A nearly invisible toast is skipped without taking up a row.
            if (alpha < 5) continue;
            // The icon shrinks with fade and stays centred in the 18-pixel box.
            int size = Math.max(1, (int)(18 * fade)), ix = x + (18 - size) / 2, iy = y + (18 - size) / 2;
            graphics.method_25294(ix - 1, iy - 1, ix + size + 1, iy + size + 1, ((int)(150 * fade) << 24) | 0x141922);
            drawPortrait(graphics, toast.portrait, ix, iy, size, fade);
            graphics.method_25303(client.field_1772, "\u2212" + toast.points, x + 23, y + 5, (alpha << 24) | 0xFF4545);
            y -= 23;
        }
    }

    private static void drawPortrait(class_332 graphics, class_1309 portrait, int x, int y, int size, float fade) {
        if (portrait == null) {
            graphics.method_25303(class_310.method_1551().field_1772, "?", x + 6, y + 5,
                ((int)(255 * fade) << 24) | 0xD1D9E5);
            return;
        }
        boolean chicken = portrait instanceof class_1428;
        // Chickens get a fixed 36. Other entities get 18 / (method_17681 × 0.85), capped at 52,
        // with that value floored at 0.25. For 0.6 this gives ≈35.3. The result is then multiplied
        // by fade.
        float scale = (chicken ? 36f : Math.min(52f, 18f / Math.max(0.25f, portrait.method_17681() * 0.85f))) * fade;
        // The clip region set here is always released in finally, even if rendering the entity
        // throws.
        graphics.method_44379(x, y, x + size, y + size);
        try {
            class_490.method_48472(graphics, x + size / 2f, y + size / 2f, scale,
                new Vector3f(0, portrait.method_5751() + (chicken ? 0.12f : -0.04f), 0),
                new Quaternionf().rotateZ((float)Math.PI), new Quaternionf(), portrait);
        } finally { graphics.method_44380(); }
    }
}
