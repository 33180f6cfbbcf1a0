// Stand-in for FancyModLoader (not available here): only what Revenge calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import standin.loader.Mods;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	/** The loaded mods by id; the loader adds them. */
	public final Map<String, ModContainer> mods = new LinkedHashMap<>();

	public static ModList get() { return INSTANCE; }
	/** Answers from the mod descriptors on the class path, as the Fabric stand-in does. */
	public boolean isLoaded(String id) { return Mods.INSTANCE.isModLoaded(id); }
	public Optional<ModContainer> getModContainerById(String id) { return Optional.ofNullable(mods.get(id)); }
}
