/*
 * Shows one announcement at a time as a centred, fading panel that belongs to the level that was
 * current when it arrived. show stores the notice with the client's field_1687 reference. tick
 * runs each client tick: it clears everything when that reference changes or becomes null, and
 * otherwise ages the notice until DURATION ends it. render draws the title, up to eight wrapped
 * body lines and a shrinking progress bar. It uses styledBody to colour each wave-modifier clause
 * with its modifierColor.
 */
package pelmeno.revenge.client;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

import pelmeno.revenge.GuiProtocol;
import pelmeno.revenge.WaveModifiers;

@Environment(EnvType.CLIENT)
public final class AnnouncementOverlay {
    /**
     * Lifetime in ticks. It also sets the fade-out timing and the full length of the progress bar.
     */
    private static final int DURATION = 120;
    private static GuiProtocol.Announcement current;
    /**
     * Level reference captured by show. tick compares it by identity, so any level change discards
     * the notice.
     */
    private static Object level;
    private static int age;

    public static boolean visible() { return current != null; }

    public static void show(GuiProtocol.Announcement notice) {
        var client = class_310.method_1551();
        // With no level there is nothing to bind the notice to, so it is dropped instead of
        // stored.
        if (client.field_1687 == null) return;
        level = client.field_1687;
        current = notice;
        age = 0;
    }

    public static void clear() { current = null; level = null; age = 0; }

    public static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1687 != level) { clear(); return; }
        // While method_1493 reports true the notice stops ageing, so pausing does not use up its
        // display time.
        if (client.method_1493()) return;
        // Hiding here leaves level set, so a later show in the same level needs no reset.
        if (current != null && ++age >= DURATION) current = null;
    }

    /** Colours each recognised wave-modifier clause after the " --- " marker. */
    static class_2561 styledBody(String body) {
        int marker = body.indexOf(" --- ");
        if (marker < 0) return class_2561.method_43470(body);
        // 5 is the length of " --- ".
        int start = marker + 5;
        // The clause text must begin with "looks like " (11 characters) or the ellipsis form (12
        // characters, where the ellipsis counts as one character). Any other text after the marker
        // leaves the whole body uncoloured.
        if (body.regionMatches(true, start, "looks like ", 0, 11)) start += 11;
        else if (body.regionMatches(true, start, "looks like… ", 0, 12)) start += 12;
        else return class_2561.method_43470(body);
        // A trailing " (" suffix is kept out of the clause range. If the last " (" falls before
        // start, the clauses run to the end. For "X --- looks like A and B (2)", the clauses are
        // "A and B" and the suffix is " (2)".
        int end = body.lastIndexOf(" (");
        if (end < start) end = body.length();
        var result = class_2561.method_43470(body.substring(0, start));
        // Builds a literal alternation of every Kind sentence with its leading "looks like" phrase
        // removed. These are the only texts allowed to follow a splitting " and ".
        String boundaries = Arrays.stream(WaveModifiers.Kind.values())
            .map(k -> Pattern.quote(k.sentence.replaceFirst("(?i)^looks like(?:…)?\\s+", "")))
            .collect(Collectors.joining("|"));
        // Splits on " and " only when a known modifier sentence or the cavalry shape follows it.
        // An " and " inside a single sentence therefore stays whole. A limit of -1 keeps trailing
        // empty clauses.
        String[] clauses = body.substring(start, end).split(" and (?=(?:" + boundaries + "|the .+? are riding\\.\\.\\. ))", -1);
        for (int i = 0; i < clauses.length; i++) {
            if (i > 0) result.method_10852(class_2561.method_43470(" and "));
            String clause = clauses[i];
            WaveModifiers.Kind kind = Arrays.stream(WaveModifiers.Kind.values())
                .filter(k -> k.sentence.replaceFirst("(?i)^looks like(?:…)?\\s+", "").equals(clause))
                .findFirst().orElse(null);
            // The cavalry sentence changes with its mount, so it is recognised by its shape rather
            // than by exact text.
            if (kind == null && clause.startsWith("the ") && clause.contains(" are riding... ") && clause.endsWith("?"))
                kind = WaveModifiers.Kind.CAVALRY;
            class_5250 part = class_2561.method_43470(clause);
            if (kind != null) part.method_10862(class_2583.field_24360.method_36139(modifierColor(kind)));
            result.method_10852(part);
        }
        // Appends the suffix taken from end, which is empty when end equals the body length.
        return result.method_10852(class_2561.method_43470(body.substring(end)));
    }

    /**
     * The switch expression must list every Kind. The values are RGB without an alpha byte.
     */
    static int modifierColor(WaveModifiers.Kind kind) {
        return switch (kind) {
            case CAVALRY -> 0xC6AD82; case BOMBARDMENT -> 0xACA6C3; case SICK -> 0xB8AAA1;
            case STAMPEDE -> 0xC4AB90; case VILLAGE_PEOPLE -> 0xAFBA98; case DISCO -> 0xC3A0B8;
            case BIG -> 0xC29B85; case CONFUSED -> 0xB5B29A; case NUMEROUS -> 0xB6B596;
            case TOWER -> 0xAAAFC5; case BAD_CONNECTION -> 0xA4B3C3; case SMALL_FRY -> 0xA6C2AD;
            case STAGE_ENTRANCE -> 0xC0A4B2; case RED_LIGHT -> 0xC29B98; case OIIA_OIIA -> 0xB6A8C5;
            case TAG_TEAM -> 0x9DAFC5; case LEAD_TOGETHER -> 0xBAAC95; case NOT_THE_BEES -> 0xC6BC8E;
            case SECOND_WIND -> 0x91BCB4; case MOONWALK -> 0xA4B2C7; case TITAN -> 0xB5A28E;
            case RESISTANCE -> 0x91AAC7; case SPEED -> 0xC9BE88; case BOUNCY -> 0xA6BC8E;
            case GLASS_CANNON -> 0xBBA9A3; case RELENTLESS -> 0xB0A99D; case HEAVY_HANDS -> 0xBBA28B;
            case REINFORCED -> 0x9EBB9A; case HOT_POTATO -> 0xCA9995; case DINNERBONE -> 0xA9AECA;
            case BURIED_ALIVE -> 0xB4A28C; case SMOKE_AND_MIRRORS -> 0xB4A5C6; case PEEKABOO -> 0x9DB8BE;
            case RUSSIAN_DOLLS -> 0xB8A18C; case MIXED_COMPANY -> 0x9DB9A2;
        };
    }

    public static void render(class_332 graphics, class_9779 delta) {
        var client = class_310.method_1551();
        if (current == null || client.field_1687 == null || client.field_1755 != null || client.field_1690.field_1842) return;
        // The panel is at most 420 wide and keeps a 16-pixel margin on each side. The wrap width
        // never drops below 40.
        int width = Math.min(420, graphics.method_51421() - 32);
        List<class_5481> lines = client.field_1772.method_1728(styledBody(current.body()), Math.max(40, width - 24));
        // Lines past the eighth are not drawn, and the height only counts the lines that are
        // drawn.
        int count = Math.min(8, lines.size());
        int height = 36 + count * 10;
        int x = (graphics.method_51421() - width) / 2;
        int y = (graphics.method_51443() - height) / 2;
        // Fades in over the first 8 ticks and out over the last 15. At age 0, fade = min(1/8,
        // 120/15) = 0.125. At age 110, fade = 10/15 ≈ 0.67. Between those it stays at 1.
        float fade = Math.min(1f, Math.min((age + 1) / 8f, (DURATION - age) / 15f));
        int alpha = (int)(255 * fade);
        int accent = (alpha << 24) | 0xFFC17B;
        graphics.method_25294(x, y, x + width, y + height, ((int)(210 * fade) << 24) | 0x131922);
        graphics.method_25294(x, y, x + width, y + 2, accent);
        graphics.method_49601(x, y, width, height, ((int)(120 * fade) << 24) | 0xE08B42);
        graphics.method_25300(client.field_1772, client.field_1772.method_27523(current.title(), width - 20),
            graphics.method_51421() / 2, y + 10, accent);
        for (int i = 0; i < count; i++) {
            var line = lines.get(i);
            int lineX = graphics.method_51421() / 2 - client.field_1772.method_30880(line) / 2;
            graphics.method_35720(client.field_1772, line, lineX, y + 27 + i * 10, (alpha << 24) | 0xF1F3F6);
        }
        // The bar shrinks linearly with age. With a width of 420 and an age of 60, it is 418 × 60
        // / 120 = 209 pixels.
        int remaining = (int)((width - 2) * (DURATION - age) / (float)DURATION);
        graphics.method_25294(x + 1, y + height - 2, x + 1 + remaining, y + height - 1,
            ((int)(150 * fade) << 24) | 0xE08B42);
    }
}
