// Stand-in for DataFixerUpper, not available here: only what this mod calls.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();
	private JsonOps() {}
	@Override public JsonElement empty() { return JsonNull.INSTANCE; }
	@Override public JsonElement createString(String value) { return new JsonPrimitive(value); }
	@Override public JsonElement createInt(int value) { return new JsonPrimitive(value); }
	@Override public JsonElement createMap(Map<JsonElement, JsonElement> map) {
		JsonObject object = new JsonObject(); map.forEach((key, value) -> object.add(key.getAsString(), value)); return object;
	}
	@Override public DataResult<String> getStringValue(JsonElement input) {
		return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
	}
	/**
	 * Booleans are refused here; DataFixerUpper's JsonOps reads true as 1 and false as 0.
	 */
	@Override public DataResult<Number> getNumberValue(JsonElement input) {
		return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
	}
	@Override public DataResult<JsonElement> get(JsonElement input, String key) {
		JsonElement value = input instanceof JsonObject object ? object.get(key) : null;
		return value != null ? DataResult.success(value) : DataResult.error(() -> "No key " + key + " in " + input);
	}
}
