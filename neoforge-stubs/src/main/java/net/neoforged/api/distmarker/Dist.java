// Stand-in for NeoForge's distmarker API (not available here): only what Revenge calls.
package net.neoforged.api.distmarker;

/**
 * Only two sides exist; any check for a third side fails to compile.
 */
public enum Dist { CLIENT, DEDICATED_SERVER }
