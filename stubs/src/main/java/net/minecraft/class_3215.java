// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ServerChunkManager. */
public record class_3215(class_2794 method_12129) {}
