// Stand-in for Fabric Loader, not available here, holding only what this mod calls.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
