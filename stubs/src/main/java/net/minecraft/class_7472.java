// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ChatCommandSignedC2SPacket: a command the player typed, without its slash. */
public record class_7472(String comp_808) implements class_2596 {}
