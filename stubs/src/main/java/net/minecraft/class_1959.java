// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Biome. */
public record class_1959(class_5483 method_30966) {}
