/*
 * Works out which of three dimensions an entity type belongs to, and whether a player must wait
 * before an attack of a given family can start. home() first checks three revenge tags, then falls
 * back to a lazily built index of which dimensions' biomes list the type in their spawn entries.
 * required() prefers a dimension saved for the player, then resolves candidate entity ids through
 * home(). blocked() compares the result with the player's current dimension and turns a mismatch
 * into a waiting notice.
 */
package pelmeno.revenge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

final class DimensionRules {

    private final EventManager events;
    /**
     * Maps each entity type to every dimension key whose biomes list it as a spawn entry; filled
     * once by home() and emptied by invalidate().
     */
    private final Map<class_1299<?>, Set<class_5321<class_1937>>> habitats =
            new HashMap<>();
    private boolean indexed;

    DimensionRules(EventManager events) {
        this.events = events;
    }

    /**
     * Clearing the map and the flag together makes the next uncached home() call rebuild the index
     * against whatever server it is given.
     */
    void invalidate() {
        habitats.clear();
        indexed = false;
    }

    /**
     * Builds the tag key from the fixed namespace, so name "nether_mobs" is looked up as
     * revenge:nether_mobs.
     */
    private static boolean tagged(class_1299<?> type, String name) {
        return type.method_40124().method_40220(class_6862
                .method_40092(class_7924.field_41266,
                        class_2960.method_60654("revenge:" + name)));
    }

    class_5321<class_1937> home(MinecraftServer server, class_1299<?> type) {
        // Tags win over the spawn index and are tried in a fixed order, so a type carrying both
        // the overworld and nether tags resolves to the overworld key.
        if (tagged(type, "overworld_mobs")) {
            return class_1937.field_25179;
        }
        if (tagged(type, "nether_mobs")) {
            return class_1937.field_25180;
        }
        if (tagged(type, "end_mobs")) {
            return class_1937.field_25181;
        }
        if (!indexed) {
            for (class_5321<class_1937> key : List.of(
                    class_1937.field_25179,
                    class_1937.field_25180,
                    class_1937.field_25181)) {
                class_3218 world = server.method_3847(key);
                // A dimension the server has not loaded adds nothing to the index rather than
                // failing the build.
                if (world == null) {
                    continue;
                }
                for (class_6880<class_1959> biome : world.method_14178()
                        .method_12129().method_12098().method_28443()) {
                    for (class_1311 category : class_1311.values()) {
                        for (class_5483.class_1964 entry
                                : biome.comp_349().method_30966()
                                        .method_31004(category).method_34994()) {
                            habitats.computeIfAbsent(entry.field_9389,
                                    ignored -> new HashSet<>()).add(key);
                        }
                    }
                }
            }
            // The flag is set only after all three dimensions are scanned, and it stays set until
            // invalidate() runs.
            indexed = true;
        }
        Set<class_5321<class_1937>> found = habitats.getOrDefault(type, Set.of());
        // Only a type found in exactly one dimension gets that dimension; a type spawning in two,
        // or in none, falls back to the overworld key.
        return found.size() == 1 ? found.iterator().next()
                : class_1937.field_25179;
    }

    class_5321<class_1937> required(class_3222 viewer, String family) {
        PlayerRevenge data = events.personal(viewer);
        // A saved entry is a resource id string and overrides any lookup by entity type.
        String saved = data.requiredDimensions.get(family);
        if (saved != null) {
            return class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60654(saved));
        }
        TestTrigger request = data.testTriggers.get(family);
        // A test trigger naming an entity replaces the family's configured list, and a family with
        // no configured list is tried as an entity id itself.
        List<String> candidates = (request == null || request.entityId() == null)
                ? events.rules.families.getOrDefault(family, List.of(family))
                : List.of(request.entityId());
        for (String value : candidates) {
            class_2960 id = class_2960.method_12829(value);
            // Candidates are tried in order, and the first one that parses and exists in the
            // registry decides the result; unparsable or unknown ids are skipped.
            if (id != null && class_7923.field_41177.method_10250(id)) {
                return home(viewer.method_51469().method_8503(),
                        class_7923.field_41177.method_10223(id));
            }
        }
        return class_1937.field_25179;
    }

    DelayMessages.Notice blocked(class_3222 viewer, String family) {
        // The dimension check uses the player returned by the account context, while the required
        // dimension is worked out for the viewer.
        class_3222 player = events.accounts.context(viewer, family);
        class_5321<class_1937> required = required(viewer, family);
        if (player.method_51469().method_27983().equals(required)) {
            return null;
        }
        // Keys other than the three known ones are shown by their raw identifier.
        String name = required.equals(class_1937.field_25179) ? "Overworld"
                : required.equals(class_1937.field_25180) ? "Nether"
                : required.equals(class_1937.field_25181) ? "End"
                : required.method_29177().toString();
        return new DelayMessages.Notice("dimension",
                "Waiting for " + name + ". This attack is queued until you return.");
    }
}
