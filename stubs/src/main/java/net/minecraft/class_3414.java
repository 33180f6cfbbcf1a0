// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SoundEvent. */
public record class_3414(class_2960 method_14833) {}
