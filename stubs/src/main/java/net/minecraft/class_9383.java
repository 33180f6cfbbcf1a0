// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ReloadableRegistries: the loot tables, from the stand-in's table list (standin/loot_tables.json). */
public final class class_9383 {
	/** Lookup. */
	public static final class class_9385 {
		private final Map<class_2960, class_52> tables = new HashMap<>();

		/**
		 * Tables come from one bundled file, not from data packs, and a data-pack reload does not
		 * read them again.
		 */
		public class_9385() {
			try (var reader = new InputStreamReader(class_9385.class.getResourceAsStream("/standin/loot_tables.json"), StandardCharsets.UTF_8)) {
				JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
				for (String id : all.keySet()) {
					String[] parts = all.get(id).getAsString().split(" ", 2);
					List<class_52.Entry> entries = new ArrayList<>();
					for (String entry : parts[1].split(", ")) {
						String[] w = entry.split(" ");
						entries.add(new class_52.Entry(class_7923.field_41178.method_10223(class_2960.method_60654(w[0])), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
					}
					tables.put(class_2960.method_60654(id), new class_52(Integer.parseInt(parts[0]), entries));
				}
			} catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
		}
		public class_52 method_58295(class_5321<class_52> key) { return tables.getOrDefault(key.method_29177(), class_52.field_948); }
	}
	private class_9383() {}
}
