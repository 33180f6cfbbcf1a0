// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** PacketDecoder. */
public interface class_9141<B, V> { V decode(B buf); }
