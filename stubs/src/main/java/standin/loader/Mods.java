// Stand-in for Fabric Loader, not available here: the fabric.mod.json (and neoforge.mods.toml) descriptors on the class path, and the run folder.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

public final class Mods implements FabricLoader {
	public static final Mods INSTANCE = new Mods();
	private static Path runFolder = Path.of("").toAbsolutePath();
	private final List<JsonObject> descriptors = new ArrayList<>();

	private Mods() {
		try {
			for (URL url : Collections.list(loader().getResources("fabric.mod.json")))
				try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					descriptors.add(JsonParser.parseReader(in).getAsJsonObject());
				}
			// A neoforge.mods.toml counts with its first modId and the mixin configs it lists
			for (URL url : Collections.list(loader().getResources("META-INF/neoforge.mods.toml")))
				try (InputStream in = url.openStream()) {
					JsonObject mod = new JsonObject();
					JsonArray mixins = new JsonArray();
					mod.add("mixins", mixins);
					Matcher m = Pattern.compile("(?m)^\\s*(modId|config)\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					while (m.find()) if (m.group(1).equals("config")) mixins.add(m.group(2)); else if (!mod.has("id")) mod.addProperty("id", m.group(2));
					descriptors.add(mod);
				}
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public static void setRunFolder(Path folder) { runFolder = folder.toAbsolutePath(); }
	static ClassLoader loader() { return ClassLoader.getSystemClassLoader(); }

	// Names listed under section (or section.key), each a string or an object holding them in field
	List<String> names(String section, String key, String field) {
		List<String> names = new ArrayList<>();
		for (JsonObject mod : descriptors) {
			JsonElement list = mod.get(section);
			if (list != null && key != null) list = list.getAsJsonObject().get(key);
			if (list != null) for (JsonElement e : list.getAsJsonArray())
				names.add(e.isJsonObject() ? e.getAsJsonObject().get(field).getAsString() : e.getAsString());
		}
		return names;
	}

	@Override public Path getConfigDir() { return runFolder.resolve("config"); }

	/** A mod whose id is listed in the system property standin.without (comma-separated) counts as not installed. */
	@Override public boolean isModLoaded(String id) {
		return !List.of(System.getProperty("standin.without", "").split(",")).contains(id) && descriptors.stream().anyMatch(mod -> mod.has("id") && id.equals(mod.get("id").getAsString()));
	}

	@Override public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (String name : names("entrypoints", key, "value")) {
			try {
				entrypoints.add(type.cast(Class.forName(name, true, loader()).getDeclaredConstructor().newInstance()));
			} catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot create entrypoint " + name, e); }
		}
		return entrypoints;
	}
}
