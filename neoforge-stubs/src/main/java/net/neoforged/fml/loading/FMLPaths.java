// Stand-in for FancyModLoader (not available here): only what Revenge calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR;
	private Path path;

	public static void loadAbsolutePaths(Path root) { CONFIGDIR.path = root.resolve("config").toAbsolutePath(); }
	public Path get() { return path; }
}
