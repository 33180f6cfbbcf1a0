// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** PacketEncoder: buffer first. */
public interface class_9142<B, V> { void encode(B buf, V value); }
