// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Monster: the hostile-mob marker. */
public interface class_1569 {}
