// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Registry: ids to values, with tags read from the data packs on the class path. */
public class class_2378<T> implements class_7225.class_7226<T> {
	private final class_5321<class_2378<T>> key;
	private final String tagFolder;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new HashMap<>();
	private final Map<class_2960, Set<class_2960>> tags = new HashMap<>();

	public class_2378(String id, String tagFolder) { key = class_5321.method_29180(class_2960.method_60654(id)); this.tagFolder = tagFolder; }
	public <V extends T> V register(String id, V value) {
		class_2960 name = class_2960.method_60654(id);
		class_6880.class_6883<T> entry = new class_6880.class_6883<>(this, class_5321.method_29179(key, name), value);
		// A repeated id silently replaces the earlier entry in this stub; Minecraft rejects a
		// duplicate key.
		byId.put(name, entry); byValue.put(value, entry);
		return value;
	}
	public class_5321<class_2378<T>> method_46765() { return key; }
	public class_2960 method_10221(T value) { class_6880.class_6883<T> entry = byValue.get(value); return entry == null ? null : entry.method_40230().get().method_29177(); }
	public T method_10223(class_2960 id) { class_6880.class_6883<T> entry = byId.get(id); return entry == null ? null : entry.comp_349(); }
	public Set<class_2960> method_10235() { return byId.keySet(); }
	public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
	public class_6880.class_6883<T> method_47983(T value) { return byValue.get(value); }
	public class_6880.class_6883<T> entry(class_2960 id) { return byId.get(id); }
	@Override public Stream<class_6880.class_6883<T>> method_42017() { return byId.values().stream(); }

	boolean tagged(class_2960 tag, class_2960 id) { return tag(tag).contains(id); }
	Set<class_2960> tagsOf(class_2960 id) {
		Set<class_2960> found = new LinkedHashSet<>();
		for (String path : class_3300.INSTANCE.list("tags/" + tagFolder)) {
			class_2960 tag = class_2960.method_60654(path);
			if (tag(tag).contains(id)) found.add(tag);
		}
		return found;
	}
	/** The ids a tag holds: every data pack's file for it, with nested #tags. Cleared on data-pack reload. */
	private synchronized Set<class_2960> tag(class_2960 tag) {
		if (class_3300.INSTANCE.generation != generation) { tags.clear(); generation = class_3300.INSTANCE.generation; }
		Set<class_2960> cached = tags.get(tag);
		if (cached != null) return cached;
		Set<class_2960> values = new LinkedHashSet<>();
		tags.put(tag, values);
		for (String text : class_3300.INSTANCE.readAll(class_2960.method_60654(tag.method_12836() + ":tags/" + tagFolder + "/" + tag.method_12832() + ".json"))) {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
			for (JsonElement element : json.getAsJsonArray("values")) {
				// This stub ignores an entry's "required" flag and never checks ids against the
				// registry; in Minecraft a missing required entry makes the tag fail to load.
				String value = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
				if (value.startsWith("#")) values.addAll(tag(class_2960.method_60654(value.substring(1))));
				else values.add(class_2960.method_60654(value));
			}
		}
		return values;
	}
	private int generation = -1;
}
