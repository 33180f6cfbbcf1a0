// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** DynamicRegistryManager: the biomes, read once from the stand-in's biome list (standin/biomes.json). */
public final class class_5455 {
	public static final class_5455 INSTANCE = new class_5455();
	private final class_2378<class_1959> biomes = new class_2378<>("worldgen/biome", "worldgen/biome");

	/**
	 * Biomes carry only spawn lists and come from one bundled JSON file, not from data packs.
	 */
	private class_5455() {
		try (var reader = new InputStreamReader(class_5455.class.getResourceAsStream("/standin/biomes.json"), StandardCharsets.UTF_8)) {
			JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
			for (String id : all.keySet()) {
				Map<class_1311, class_6012<class_5483.class_1964>> spawns = new EnumMap<>(class_1311.class);
				JsonObject groups = all.getAsJsonObject(id);
				for (String group : groups.keySet()) {
					String[] words = groups.get(group).getAsString().split(" ");
					List<class_5483.class_1964> entries = new ArrayList<>();
					for (int i = 0; i < words.length; i += 2) entries.add(new class_5483.class_1964(class_7923.field_41177.method_10223(class_2960.method_60654(words[i])), Integer.parseInt(words[i + 1])));
					spawns.put(class_1311.valueOf(group, true), new class_6012<>(entries));
				}
				biomes.register(id, new class_1959(new class_5483(spawns)));
			}
		} catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
	}
	public class_2378<class_1959> biomes() { return biomes; }
	@SuppressWarnings("unchecked")
	public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
		// Only the biome registry exists here, so any other key throws, while Minecraft's manager
		// holds every dynamic registry.
		if (!key.equals(class_7924.field_41236)) throw new IllegalStateException("Missing registry: " + key);
		return (class_7225.class_7226<T>) biomes;
	}
	public <T> class_6903<T> method_57093(DynamicOps<T> ops) { return new class_6903<>(ops); }
}
