// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** StructureAccessor. */
public final class class_5138 { static final class_5138 INSTANCE = new class_5138(); }
