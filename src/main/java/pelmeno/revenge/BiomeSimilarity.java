/*
 * Scores how alike two biomes are from their tag sets, using configured tag groups. validate
 * checks the configuration's shape and tag syntax. score returns -1 for pairs in different
 * dimension groups or with differing aquatic status, and otherwise sums the weights of the
 * features whose matched groups overlap.
 */
package pelmeno.revenge;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public record BiomeSimilarity(
        List<List<String>> dimensions,
        List<String> aquatic,
        List<BiomeSimilarity.Feature> features) {

    public record Feature(int weight, boolean rejectConflict, List<List<String>> groups) {
    }

    public void validate() {
        if (dimensions == null || dimensions.isEmpty() || aquatic == null
                || features == null || features.isEmpty()) {
            throw new IllegalArgumentException("Missing biome similarity groups");
        }
        for (List<String> group : dimensions) {
            validateTags(group);
        }
        validateTags(aquatic);
        for (Feature feature : features) {
            if (feature == null || feature.weight() < 1 || feature.weight() > 100
                    || feature.groups() == null || feature.groups().isEmpty()) {
                throw new IllegalArgumentException("Invalid similarity feature");
            }
            for (List<String> group : feature.groups()) {
                validateTags(group);
            }
        }
    }

    private static void validateTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("Empty tag group");
        }
        for (String tag : tags) {
            // Each tag must be lowercase namespace:path, and the path part may also contain
            // slashes.
            if (tag == null || !tag.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
                throw new IllegalArgumentException("Invalid biome tag");
            }
        }
    }

    /**
     * Returns the indices of the groups that share at least one tag with the set, or an empty set
     * if none do.
     */
    private static Set<Integer> matches(Set<String> tags, List<List<String>> groups) {
        Set<Integer> result = new HashSet<>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).stream().anyMatch(tags::contains)) {
                result.add(i);
            }
        }
        return result;
    }

    public int score(Set<String> current, Set<String> candidate) {
        Set<Integer> dimension = matches(current, dimensions);
        // The current biome must hit exactly one dimension group, and the candidate must hit that
        // same single group and no other.
        if (dimension.size() != 1 || !dimension.equals(matches(candidate, dimensions))) {
            return -1;
        }
        if (aquatic.stream().anyMatch(current::contains)
                != aquatic.stream().anyMatch(candidate::contains)) {
            return -1;
        }

        int score = 0;
        for (Feature feature : features) {
            Set<Integer> first = matches(current, feature.groups());
            Set<Integer> second = matches(candidate, feature.groups());
            boolean common = !Collections.disjoint(first, second);
            // A conflict means both biomes match this feature but in different groups; a biome
            // with no match here never conflicts.
            if (feature.rejectConflict()
                    && !first.isEmpty() && !second.isEmpty() && !common) {
                return -1;
            }
            // Example: with weights 30 and 20, both biomes in group 0 of the first feature add 30,
            // and if only one biome matches the second feature nothing more is added, so the score
            // is 30.
            if (common) {
                score += feature.weight();
            }
        }
        return score;
    }
}
