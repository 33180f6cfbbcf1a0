// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BlockSoundGroup. */
public record class_2498(class_3414 method_10595) {}
