// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Set;

/** BiomeSource: the biomes a dimension has. */
public record class_1966(Set<class_6880<class_1959>> method_28443) {}
