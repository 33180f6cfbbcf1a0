/*
 * Pluralises display names for messages, such as the riding sentence built from rider and mount
 * names.
 */
package pelmeno.revenge;

import java.util.Locale;
import java.util.Map;

public final class CavalryMounts {

    /**
     * Keys are lowercase, and each value replaces the last word whatever case that word had.
     */
    private static final Map<String, String> IRREGULAR = Map.ofEntries(
            Map.entry("sheep", "Sheep"),
            Map.entry("deer", "Deer"),
            Map.entry("moose", "Moose"),
            Map.entry("bison", "Bison"),
            Map.entry("drowned", "Drowned"),
            Map.entry("cod", "Cod"),
            Map.entry("salmon", "Salmon"),
            Map.entry("bass", "Bass"),
            Map.entry("wolf", "Wolves"),
            Map.entry("enderman", "Endermen"),
            Map.entry("snowman", "Snowmen"),
            Map.entry("goose", "Geese"),
            Map.entry("mouse", "Mice"));

    public static String plural(String name) {
        name = name.trim();
        // A blank or whitespace-only name falls back to Mobs.
        if (name.isEmpty()) {
            return "Mobs";
        }
        // Only the last word is pluralised, e.g. "Snow Wolf" becomes "Snow Wolves".
        int split = name.lastIndexOf(' ');
        String prefix = split < 0 ? "" : name.substring(0, split + 1);
        String word = name.substring(split + 1);
        String lower = word.toLowerCase(Locale.ROOT);
        if (IRREGULAR.containsKey(lower)) {
            return prefix + IRREGULAR.get(lower);
        }
        if (lower.endsWith("fish")) {
            return name;
        }
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z")
                || lower.endsWith("ch") || lower.endsWith("sh")) {
            return name + "es";
        }
        // A consonant followed by y becomes ies, e.g. Bunny to Bunnies, while Donkey just takes s;
        // one-letter words skip this rule.
        if (lower.endsWith("y") && word.length() > 1
                && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
            return name.substring(0, name.length() - 1) + "ies";
        }
        return name + "s";
    }

    public static String sentence(String riderName, String mountName) {
        return "Looks like the " + plural(riderName)
                + " are riding... " + plural(mountName) + "?";
    }
}
