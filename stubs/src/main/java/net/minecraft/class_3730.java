// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** SpawnReason. */
public enum class_3730 { field_16459, field_16472, field_16467, field_16465 }
