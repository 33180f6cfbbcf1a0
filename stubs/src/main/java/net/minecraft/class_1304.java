// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** EquipmentSlot. */
public enum class_1304 { field_6173, field_6171, field_6166, field_6172, field_6174, field_6169 }
