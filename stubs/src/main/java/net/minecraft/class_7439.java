// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** GameMessageS2CPacket: a system chat line (overlay = above the hotbar). */
public record class_7439(class_2561 comp_763, boolean comp_906) implements class_2596 {}
