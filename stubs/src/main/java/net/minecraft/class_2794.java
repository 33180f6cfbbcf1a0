// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ChunkGenerator: spawns come from the biome's spawn settings. */
public record class_2794(class_1966 method_12098) {
	public class_6012<class_5483.class_1964> method_12113(class_6880<class_1959> biome, class_5138 structures, class_1311 group, class_2338 pos) { return biome.comp_349().method_30966().method_31004(group); }
}
