/*
 * Fabric entry point; the static block installs FabricPlatform before any instance, and so before
 * Revenge's constructor runs.
 */
package pelmeno.revenge.fabric;

import net.fabricmc.api.ModInitializer;

import pelmeno.revenge.Revenge;

public final class FabricRevenge extends Revenge implements ModInitializer {
	static {
		FabricPlatform.install();
	}
}
