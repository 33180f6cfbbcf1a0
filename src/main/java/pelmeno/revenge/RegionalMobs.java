/*
 * Picks mob types suited to the player's biome and builds weighted mount and companion pools from
 * the world's spawn tables. Revenge tags and the rules held by the EventManager decide family
 * membership, side, sun sensitivity and mount exclusion. regionalPool probes each spawnable type
 * through mountProfile, which creates a throwaway instance, reads its traits and discards it.
 * Those results are cached per call in a map that fallbackMounts also fills. Raw entries then go
 * to RegionalMountPool for side filtering, fallback weighting and skeleton-horse handling.
 * supportedModifiers probes one instance in the same way to decide which wave modifiers a type can
 * carry.
 */
package pelmeno.revenge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1409;
import net.minecraft.class_1569;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5354;
import net.minecraft.class_5766;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

final class RegionalMobs {
    /**
     * Source of the rules: families, the sunSensitiveMobs list and the cavalry thresholds. It is
     * dereferenced on every rule lookup.
     */
    private final EventManager events;

    RegionalMobs(EventManager events) { this.events = events; }

    /**
     * Biome tag keys used by isBeach and the desert checks in regionalType. Beach tags in both
     * namespaces are consulted, so either tag convention matches.
     */
    static final class_6862<class_1959> DESERT_BIOMES = class_6862.method_40092(class_7924.field_41236,
            class_2960.method_60654("c:is_desert"));
    static final class_6862<class_1959> BEACH_BIOMES = class_6862.method_40092(class_7924.field_41236,
            class_2960.method_60654("minecraft:is_beach"));
    static final class_6862<class_1959> COMMON_BEACH_BIOMES = class_6862.method_40092(class_7924.field_41236,
            class_2960.method_60654("c:is_beach"));

    /**
     * Entity-type tags in the revenge namespace. They are tested through tagged, so datapacks can
     * change their members without code changes.
     */
    static final class_6862<class_1299<?>> HOSTILE_MOBS = class_6862.method_40092(class_7924.field_41266,
            class_2960.method_60654("revenge:hostile_mobs"));
    static final class_6862<class_1299<?>> PASSIVE_MOBS = class_6862.method_40092(class_7924.field_41266,
            class_2960.method_60654("revenge:passive_mobs"));
    static final class_6862<class_1299<?>> NEUTRAL_MOBS = entityTag("neutral_mobs");
    static final class_6862<class_1299<?>> EXCLUDED_MOUNTS = entityTag("excluded_mounts");
    static final class_6862<class_1299<?>> LAND_MOUNTS = entityTag("land_mounts");
    static final class_6862<class_1299<?>> WATER_ONLY_MOUNTS = entityTag("water_only_mounts");
    static final class_6862<class_1299<?>> EXCLUDED_FROM_EVENTS = entityTag("excluded_from_events");
    static final class_6862<class_1299<?>> SUN_SENSITIVE_MOBS = entityTag("sun_sensitive_mobs");
    static final class_6862<class_1299<?>> SUN_RESISTANT_MOBS = entityTag("sun_resistant_mobs");

    /**
     * Builds an entity-type tag key in the revenge namespace.
     */
    private static class_6862<class_1299<?>> entityTag(String name) {
        return class_6862.method_40092(class_7924.field_41266,
                class_2960.method_60654("revenge:" + name));
    }

    /**
     * Tests the tag against the type's registry entry.
     */
    static boolean tagged(class_1299<?> type, class_6862<class_1299<?>> tag) {
        return type.method_40124().method_40220(tag);
    }

    /**
     * The resistant tag wins: a type carrying both tags is not sun sensitive. Otherwise the
     * sensitive tag, or the type's full registry id string appearing in the configured list, makes
     * it sensitive.
     */
    boolean sunSensitive(class_1299<?> type) {
        return !tagged(type, SUN_RESISTANT_MOBS) && (tagged(type, SUN_SENSITIVE_MOBS)
                || events.rules.sunSensitiveMobs.contains(class_7923.field_41177.method_10221(type).toString()));
    }

    /**
     * One entry of cavalry_spawn_hints.json: an entity id plus biome selectors, each either a
     * biome id or a tag id prefixed with '#'.
     */
    private record SpawnHint(String entity, List<String> biomes) {
    }

    /**
     * True when the biome at the player's block position carries either beach tag or equals one of
     * three fixed biome keys.
     */
    static boolean isBeach(class_3222 player) {
        var biome = player.method_51469().method_23753(player.method_24515());
        return biome.method_40220(BEACH_BIOMES)
                || biome.method_40220(COMMON_BEACH_BIOMES)
                || biome.method_40225(class_1972.field_9434)
                || biome.method_40225(class_1972.field_9478)
                || biome.method_40225(class_1972.field_9419);
    }

    /**
     * Returns a type of the requested family fitting the current biome, or null. The zombies
     * family is special-cased first, then the biome's spawn table is sampled, and finally the
     * configured registry ids are tried.
     */
    class_1299<?> regionalType(class_3222 player, String family) {
        var biome = player.method_51469().method_23753(player.method_24515());
        // This check comes first, so when method_5799 holds it overrides the beach and desert
        // branches for zombies.
        if (family.equals("zombies") && player.method_5799()) return class_1299.field_6123;
        if (family.equals("zombies") && isBeach(player)) {
            return biome.method_40225(class_1972.field_9424) || biome.method_40220(DESERT_BIOMES)
                    ? class_1299.field_6071 : class_1299.field_6051;
        }
        if (family.equals("zombies") && (biome.method_40225(class_1972.field_9424) || biome.method_40220(DESERT_BIOMES))) {
            return class_1299.field_6071;
        }
        // Draws up to 24 weighted samples per spawn category, so the choice is random but favours
        // heavier weights. A category whose draws never match falls through to the next one.
        for (class_1311 category : class_1311.values()) {
            var candidates = player.method_51469().method_14178().method_12129()
                    .method_12113(biome,
                            player.method_51469().method_27056(), category, player.method_24515());
            for (int attempt = 0; attempt < 24; attempt++) {
                var chosen = candidates.method_34992(player.method_51469().method_8409());
                // An empty draw only uses up one of the 24 attempts.
                if (chosen.isEmpty()) continue;
                var type = chosen.get().field_9389;
                // Accepts a draw whose configured family matches when either method_5799 holds for
                // the player, or the type is not the in-water zombie type and its category is
                // neither of the two excluded ones. Because && binds tighter than ||, the
                // method_5799 flag lets any matching type through.
                if (family.equals(events.rules.family(class_7923.field_41177.method_10221(type).toString()))
                        && (type != class_1299.field_6123
                        && category != class_1311.field_6300 && category != class_1311.field_24460
                        || player.method_5799())) {
                    return type;
                }
            }
        }
        // Zombie fallback used when sampling found nothing. Unlike the earlier checks, it tests
        // only the single desert biome key and not DESERT_BIOMES.
        if (family.equals("zombies")) {
            return player.method_5799() ? class_1299.field_6123
                    : biome.method_40225(class_1972.field_9424) ? class_1299.field_6071 : class_1299.field_6051;
        }
        /* Nothing matched in the regional spawn table; fall back to the configured registry ids. */
        for (String candidate : events.rules.families.getOrDefault(family, List.of(family))) {
            // method_12829 returns null for malformed ids, and those are skipped. The first
            // configured id present in the registry wins. A family with no configured list is
            // tried as an id itself.
            var id = class_2960.method_12829(candidate);
            if (id != null && class_7923.field_41177.method_10250(id)) return class_7923.field_41177.method_10223(id);
        }
        return null;
    }

    /**
     * Title-cases each underscore-separated word of the registry path, without the namespace. For
     * example, path "cave_spider" becomes "Cave Spider". Empty pieces from doubled underscores
     * stay empty, so "a__b" gives "A  B".
     */
    static String englishMobName(class_1299<?> type) {
        var path = class_7923.field_41177.method_10221(type).method_12832();
        return String.join(" ", Arrays.stream(path.split("_")).map(word -> word.isEmpty() ? word
                : Character.toUpperCase(word.charAt(0)) + word.substring(1)).toList());
    }

    /**
     * The first flag is true when the mob implements class_1569 or its type's category is
     * field_6302. The second is true when it implements class_5354. Within RegionalMountPool.side
     * the passive tag overrides all of these.
     */
    RegionalMountPool.Side mobSide(class_1308 mob) {
        var type = mob.method_5864();
        return RegionalMountPool.side(mob instanceof class_1569
                        || type.method_5891() == class_1311.field_6302,
               mob instanceof class_5354, tagged(type, NEUTRAL_MOBS),
               tagged(type, HOSTILE_MOBS), tagged(type, PASSIVE_MOBS));
    }

    /**
     * Uses instanceof, so a navigator that is an instance of neither class fails.
     */
    static boolean groundNavigation(class_1308 mob) {
        return mob.method_5942() instanceof class_1409
                || mob.method_5942() instanceof class_5766;
    }

    /**
     * Cached result of probing one type: the side used for eligibility and whether the type may
     * serve as a mount.
     */
    private record MountProfile(RegionalMountPool.Side side, boolean usable) {
    }

    /* A mount is usable when it is not excluded, does not burn in the current daylight, and moves on land. */
    MountProfile mountProfile(class_3222 player, class_1299<?> type) {
        // The probe instance is created in the player's world but is never added to it, and it is
        // discarded on every path. A probe that is not a class_1308 yields PASSIVE and unusable.
        var probe = type.method_5883(player.method_51469());
        if (!(probe instanceof class_1308 mob)) {
            if (probe != null) probe.method_31472();
            return new MountProfile(RegionalMountPool.Side.PASSIVE, false);
        }
        try {
            var side = mobSide(mob);
            // floorMod keeps the time in 0..23999 even when the world time is negative. For
            // example, 25000 maps to 1000, which counts as day. Day also needs the first dimension
            // flag true and the second false.
            var time = Math.floorMod(player.method_51469().method_8532(), 24000L);
            boolean day = player.method_51469().method_8597().comp_642()
                    && !player.method_51469().method_8597().method_29960() && (time < 13000L || time >= 23000L);
            boolean burns = day && sunSensitive(type);
            boolean explicitlyExcluded = tagged(type, EXCLUDED_MOUNTS) || tagged(type, EXCLUDED_FROM_EVENTS);
            // The land tag forces land use. Otherwise a ground navigator qualifies unless it
            // carries the water-only tag. Exclusion and daylight burning still override land.
            boolean land = tagged(type, LAND_MOUNTS)
                    || groundNavigation(mob) && !tagged(type, WATER_ONLY_MOUNTS);
            return new MountProfile(side, !explicitlyExcluded && !burns && land);
        } finally { mob.method_31472(); }
    }

    /**
     * Cavalry pool: unlike companions, it gets fallback blending and skeleton-horse handling.
     */
    List<RegionalMountPool.Entry> regionalMountPool(class_3222 player, class_1299<?> attackerType) {
        return regionalPool(player, attackerType, true);
    }

    /**
     * Drops every entry whose configured family equals the attacker's, so companions always come
     * from a different family.
     */
    List<RegionalMountPool.Entry> regionalCompanions(class_3222 player, class_1299<?> attackerType) {
        String sourceFamily = events.rules.family(class_7923.field_41177.method_10221(attackerType).toString());
        return regionalPool(player, attackerType, false).stream()
                .filter(entry -> !events.rules.family(entry.entityId()).equals(sourceFamily)).toList();
    }

    List<RegionalMountPool.Entry> regionalPool(class_3222 player, class_1299<?> attackerType,
            boolean includeSkeletonHorse) {
        // The attacker is probed only to learn its side. A non-mob attacker yields an empty pool.
        var probe = attackerType.method_5883(player.method_51469());
        if (!(probe instanceof class_1308 attacker)) {
            if (probe != null) probe.method_31472();
            return List.of();
        }
        RegionalMountPool.Side side;
        try { side = mobSide(attacker); }
        finally { attacker.method_31472(); }
        List<RegionalMountPool.Entry> raw = new ArrayList<>();
        var profiles = new HashMap<class_1299<?>, MountProfile>();
        // Collects every weighted spawn entry at the player's position across all categories. A
        // type listed in several categories is merged later by eligible, which sums the weights.
        for (class_1311 category : class_1311.values()) {
            var entries = player.method_51469().method_14178().method_12129().method_12113(
                    player.method_51469().method_23753(player.method_24515()),
                    player.method_51469().method_27056(), category, player.method_24515());
            for (var weighted : entries.method_34994()) {
                var type = weighted.field_9389;
                // Each type is probed at most once per call. The same map is passed to
                // fallbackMounts, so types seen there reuse these profiles.
                var profile = profiles.computeIfAbsent(type, key -> mountProfile(player, key));
                raw.add(new RegionalMountPool.Entry(class_7923.field_41177.method_10221(type).toString(),
                        weighted.method_34979().method_34976(), profile.side(), profile.usable()));
            }
        }
        String sourceFamily = events.rules.family(class_7923.field_41177.method_10221(attackerType).toString());
        boolean skeleton = "skeletons".equals(sourceFamily);
        // The companion path stops here, without fallback or skeleton horse.
        if (!includeSkeletonHorse) {
            return RegionalMountPool.eligible(side, raw);
        }
        List<RegionalMountPool.Entry> regional = RegionalMountPool.eligible(side, raw);
        // Fallback is consulted only when the regional pool is smaller than cavalryFallbackBelow
        // and the percent is positive. withFallback repeats these checks itself.
        if (regional.size() < events.rules.cavalryFallbackBelow && events.rules.cavalryFallbackPercent > 0) {
            var fallback = fallbackMounts(player, side, profiles);
            regional = RegionalMountPool.withFallback(regional, fallback, events.rules.cavalryFallbackBelow,
                    events.rules.cavalryFallbackPercent);
        }
        // Any skeleton horse already in the pool is removed. It is re-added only for a
        // skeletons-family attacker whose probe is usable right now; for example, a sun-sensitive
        // one fails during daylight.
        return RegionalMountPool.withSkeletonHorse(regional, skeleton,
                skeleton && mountProfile(player, class_1299.field_6075).usable());
    }

    /**
     * Builds mount entries from other biomes whose tags are similar enough to the current one.
     * Both JSON resources are read on every call. A missing or invalid similarity file yields an
     * empty list. Unreadable or invalid spawn hints are replaced by none, and the biome spawn
     * tables are still used.
     */
    List<RegionalMountPool.Entry> fallbackMounts(class_3222 player, RegionalMountPool.Side side,
            Map<class_1299<?>, MountProfile> profiles) {
        var definition = player.method_51469().method_8503().method_34864()
                .method_14486(class_2960.method_60654("revenge:cavalry_fallback.json"));
        if (definition.isEmpty()) return List.of();
        BiomeSimilarity similarity;
        try (var reader = definition.get().method_43039()) {
            similarity = EventStore.JSON.fromJson(reader, BiomeSimilarity.class);
            // validate sits inside the try, so a rule failure is handled the same way as a parse
            // failure.
            similarity.validate();
        } catch (Exception e) {
            EventStore.LOG.warn("Ignoring invalid Cavalry fallback rules: {}", e.getMessage());
            return List.of();
        }
        var current = player.method_51469().method_23753(player.method_24515());
        var currentTags = current.method_40228().map(tag -> tag.comp_327().toString())
                .collect(Collectors.toSet());
        var biomes = player.method_51469().method_30349().method_46762(class_7924.field_41236);
        SpawnHint[] hints;
        try (var reader = player.method_51469().method_8503().method_34864()
                .getResourceOrThrow(class_2960.method_60654("revenge:cavalry_spawn_hints.json")).method_43039()) {
            hints = EventStore.JSON.fromJson(reader, SpawnHint[].class);
            // The caps of 2048 hints and 128 selectors per hint bound the per-biome loop below. A
            // single bad hint or selector discards the whole file.
            if (hints == null || hints.length > 2048) throw new IllegalArgumentException("Invalid spawn hints");
            for (SpawnHint hint : hints) {
                if (hint == null || hint.entity() == null || class_2960.method_12829(hint.entity()) == null
                        || hint.biomes() == null || hint.biomes().isEmpty() || hint.biomes().size() > 128) {
                    throw new IllegalArgumentException("Invalid spawn hint");
                }
                for (String selector : hint.biomes()) {
                    if (selector == null
                            || class_2960.method_12829(selector.startsWith("#") ? selector.substring(1) : selector) == null) {
                        throw new IllegalArgumentException("Invalid spawn-hint biome selector");
                    }
                }
            }
        } catch (Exception e) {
            EventStore.LOG.warn("Cannot read Cavalry spawn hints", e);
            hints = new SpawnHint[0];
        }
        List<RegionalMountPool.Entry> result = new ArrayList<>();
        // Visits every registered biome except the current one. Biomes whose tag sets score below
        // cavalryMinimumSimilarity against the current biome's tags are skipped.
        for (var biome : biomes.method_42017().toList()) {
            if (biome.equals(current)) continue;
            var tags = biome.method_40228().map(tag -> tag.comp_327().toString())
                    .collect(Collectors.toSet());
            if (similarity.score(currentTags, tags) < events.rules.cavalryMinimumSimilarity) continue;
            for (SpawnHint hint : hints) {
                // A selector starting with '#' tests tag membership; any other selector is
                // compared as a biome key. Each hint that matches contributes its entity once for
                // this biome.
                if (hint.biomes().stream().anyMatch(selector -> selector.startsWith("#")
                        ? biome.method_40220(class_6862.method_40092(class_7924.field_41236,
                                class_2960.method_60654(selector.substring(1))))
                        : biome.method_40225(class_5321.method_29179(class_7924.field_41236,
                                class_2960.method_60654(selector))))) {
                    var id = class_2960.method_12829(hint.entity());
                    if (id != null && class_7923.field_41177.method_10250(id)) {
                        var type = class_7923.field_41177.method_10223(id);
                        var p = profiles.computeIfAbsent(type, key -> mountProfile(player, key));
                        // Weight is always 1, whatever the spawn weight. eligible later sums
                        // duplicates, so a type found in more similar biomes or hints ends up
                        // heavier.
                        result.add(new RegionalMountPool.Entry(hint.entity(), 1, p.side(), p.usable()));
                    }
                }
            }
            // Every spawn entry of the similar biome, across all categories, is added at weight 1
            // as well.
            var spawns = biome.comp_349().method_30966();
            for (class_1311 category : class_1311.values()) {
                for (var weighted : spawns.method_31004(category).method_34994()) {
                    var type = weighted.field_9389;
                    MountProfile profile = profiles.computeIfAbsent(type, key ->
                            mountProfile(player, key));
                    result.add(new RegionalMountPool.Entry(class_7923.field_41177.method_10221(type).toString(),
                            1, profile.side(), profile.usable()));
                }
            }
        }
        // Applies the same side filtering and duplicate merging as the regional pool.
        return RegionalMountPool.eligible(side, result);
    }

    /**
     * Keeps companions that support every rolled modifier except MIXED_COMPANY and CAVALRY.
     * Support is computed with includeMixedPool false, so the check does not call
     * regionalCompanions again for each candidate.
     */
    List<RegionalMountPool.Entry> companionCandidates(class_3222 player, class_1299<?> type,
            List<WaveModifiers.Kind> rolledModifiers, int companionWaveSize, int largestWaveSize,
            boolean regionalMountAvailable) {
        return regionalCompanions(player, type).stream().filter(entry -> {
            class_1299<?> companionType = class_7923.field_41177
                    .method_10223(class_2960.method_60654(entry.entityId()));
            List<WaveModifiers.Kind> supported = supportedModifiers(player, companionType, companionWaveSize,
                    largestWaveSize, regionalMountAvailable, false);
            return rolledModifiers.stream().filter(modifier -> modifier != WaveModifiers.Kind.MIXED_COMPANY
                    && modifier != WaveModifiers.Kind.CAVALRY).allMatch(supported::contains);
        }).toList();
    }

    /**
     * Overload that also lets MIXED_COMPANY be offered.
     */
    List<WaveModifiers.Kind> supportedModifiers(class_3222 player, class_1299<?> type,
            int waveSize, int largestWaveSize, boolean regionalMountAvailable) {
        return supportedModifiers(player, type, waveSize, largestWaveSize,
                regionalMountAvailable, true);
    }

    /**
     * Probes one instance and lists, in a fixed order, each modifier the type can carry. It throws
     * if the type is not a class_1308. Most entries depend on a non-null method_5996 attribute or
     * on method_6049 accepting an effect, and several are always added. The probe is discarded on
     * every path.
     */
    List<WaveModifiers.Kind> supportedModifiers(class_3222 player, class_1299<?> type,
            int waveSize, int largestWaveSize, boolean regionalMountAvailable,
            boolean includeMixedPool) {
        var raw = type.method_5883(player.method_51469());
        if (!(raw instanceof class_1308 mob)) {
            if (raw != null) raw.method_31472();
            throw new IllegalArgumentException("Wave type is not a Mob");
        }
        try {
            var result = new ArrayList<WaveModifiers.Kind>();
            if (mob.method_5996(class_5134.field_23719) != null
                    && mob.method_6049(new class_1293(class_1294.field_5904))) {
                result.add(WaveModifiers.Kind.SPEED);
            }
            if (mob.method_6049(new class_1293(class_1294.field_5907))) {
                result.add(WaveModifiers.Kind.RESISTANCE);
            }
            if (mob.method_5996(class_5134.field_23716) != null) {
                result.add(WaveModifiers.Kind.REINFORCED);
                result.add(WaveModifiers.Kind.SICK);
            }
            var knockback = mob.method_5996(class_5134.field_23718);
            // Added only when the attribute exists and method_6194 gives less than 1.0. For
            // example, 0.0 qualifies and 1.0 does not.
            if (knockback != null && knockback.method_6194() < 1.0) result.add(WaveModifiers.Kind.RELENTLESS);
            // NUMEROUS needs room to grow: a wave already at the largest size does not get it.
            if (waveSize < largestWaveSize) result.add(WaveModifiers.Kind.NUMEROUS);
            result.add(WaveModifiers.Kind.STAGE_ENTRANCE);
            if (mob.method_5996(class_5134.field_23719) != null
                    || mob.method_5996(class_5134.field_23720) != null) {
                result.add(WaveModifiers.Kind.BAD_CONNECTION);
            }
            result.add(WaveModifiers.Kind.LEAD_TOGETHER);
            result.add(WaveModifiers.Kind.VILLAGE_PEOPLE);
            if (mob.method_5996(class_5134.field_47760) != null) result.add(WaveModifiers.Kind.OIIA_OIIA);
            if (mob.method_5996(class_5134.field_23716) != null) result.add(WaveModifiers.Kind.GLASS_CANNON);
            if (mob.method_5996(class_5134.field_23719) != null) result.add(WaveModifiers.Kind.MOONWALK);
            result.add(WaveModifiers.Kind.HEAVY_HANDS);
            result.add(WaveModifiers.Kind.RED_LIGHT);
            result.add(WaveModifiers.Kind.TAG_TEAM);
            if (mob.method_5996(class_5134.field_47760) != null
                    && mob.method_5996(class_5134.field_23716) != null) result.add(WaveModifiers.Kind.TITAN);
            result.add(WaveModifiers.Kind.SMOKE_AND_MIRRORS);
            result.add(WaveModifiers.Kind.HOT_POTATO);
            result.add(WaveModifiers.Kind.CONFUSED);
            if (mob.method_5996(class_5134.field_23719) != null) result.add(WaveModifiers.Kind.SECOND_WIND);
            result.add(WaveModifiers.Kind.DISCO);
            result.add(WaveModifiers.Kind.DINNERBONE);
            if (mob.method_6049(new class_1293(class_1294.field_5905))) result.add(WaveModifiers.Kind.PEEKABOO);
            if (mob.method_5996(class_5134.field_47760) != null) result.add(WaveModifiers.Kind.RUSSIAN_DOLLS);
            // Terrain-based modifiers require ground navigation, and several also need method_5799
            // to be false for the player.
            if (groundNavigation(mob)) {
                if (!player.method_5799()) result.add(WaveModifiers.Kind.BURIED_ALIVE);
                result.add(WaveModifiers.Kind.TOWER);
                if (!player.method_5799()) result.add(WaveModifiers.Kind.NOT_THE_BEES);
                result.add(WaveModifiers.Kind.BOUNCY);
                if (mob.method_5996(class_5134.field_23719) != null) result.add(WaveModifiers.Kind.STAMPEDE);
                // Builds the whole companion pool, which probes every spawnable type, so it is the
                // most expensive check here.
                if (includeMixedPool && !player.method_5799()
                        && !regionalCompanions(player, type).isEmpty()) {
                    result.add(WaveModifiers.Kind.MIXED_COMPANY);
                }
                if (!player.method_5799() && player.method_51469().method_8597().comp_642()) {
                    result.add(WaveModifiers.Kind.BOMBARDMENT);
                }
                if (!player.method_5799() && regionalMountAvailable) result.add(WaveModifiers.Kind.CAVALRY);
            }
            if (mob.method_5996(class_5134.field_47760) != null) result.add(WaveModifiers.Kind.BIG);
            // Placed last so that the method_7217 change on the probe cannot affect any earlier
            // check. SMALL_FRY depends on method_6109 reporting true afterwards.
            mob.method_7217(true);
            if (mob.method_6109()) result.add(WaveModifiers.Kind.SMALL_FRY);
            return result;
        } finally {
            mob.method_31472();
        }
    }

}
