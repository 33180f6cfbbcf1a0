// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** LootContextParameter. */
public record class_169<T>(class_2960 id) {}
