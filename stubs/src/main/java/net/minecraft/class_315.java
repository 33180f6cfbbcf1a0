// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** GameOptions. */
public class class_315 { public boolean field_1842; }
