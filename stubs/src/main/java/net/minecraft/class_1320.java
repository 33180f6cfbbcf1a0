// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** EntityAttribute: an id, a default and bounds. */
public record class_1320(String id, double fallback, double min, double max) {}
