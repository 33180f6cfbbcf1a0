// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** DamageType. */
public record class_8110(String comp_1242) {}
