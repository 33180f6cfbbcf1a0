// Stand-in for Fabric Loader, not available here, holding only what this mod and the stand-in game call.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import standin.loader.Mods;

public interface FabricLoader {
	static FabricLoader getInstance() { return Mods.INSTANCE; }
	Path getConfigDir();
	boolean isModLoaded(String id);
	<T> List<T> getEntrypoints(String key, Class<T> type);
}
