// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;

/** RegistryOps: another format's ops with registry access (the registries are global here). */
public final class class_6903<T> implements DynamicOps<T> {
	private final DynamicOps<T> ops;

	class_6903(DynamicOps<T> ops) { this.ops = ops; }
	@Override public T empty() { return ops.empty(); }
	@Override public T createString(String value) { return ops.createString(value); }
	@Override public T createInt(int value) { return ops.createInt(value); }
	@Override public T createMap(Map<T, T> map) { return ops.createMap(map); }
	@Override public DataResult<String> getStringValue(T input) { return ops.getStringValue(input); }
	@Override public DataResult<Number> getNumberValue(T input) { return ops.getNumberValue(input); }
	@Override public DataResult<T> get(T input, String key) { return ops.get(input, key); }
}
