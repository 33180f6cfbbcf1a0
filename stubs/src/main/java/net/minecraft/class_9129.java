// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** RegistryByteBuf: a packet buffer (the registries are global here). */
public class class_9129 extends class_2540 {}
