// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** GameMode. */
public enum class_1934 { field_9215, field_9220, field_9216, field_9219 }
