// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** BlockStateParticleEffect. */
public record class_2388(class_2396<class_2388> type, class_2680 state) implements class_2394 {}
