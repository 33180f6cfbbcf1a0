// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** ItemStack: an item and a count. */
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
	/** CODEC: {"id": ..., "count": ...}. */
	public static final Codec<class_1799> field_24671 = new Codec<>() {
		@Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
			if (stack.method_7960()) return DataResult.error(() -> "Item must not be minecraft:air");
			Map<T, T> map = new LinkedHashMap<>();
			// This stub encodes only the id and the count; Minecraft's codec also carries the
			// stack's data components.
			map.put(ops.createString("id"), ops.createString(stack.item.toString()));
			map.put(ops.createString("count"), ops.createInt(stack.count));
			return DataResult.success(ops.createMap(map));
		}
		@Override public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
			return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> {
				class_2960 key = class_2960.method_12829(id);
				if (key == null || !class_7923.field_41178.method_10250(key) || key.method_12832().equals("air")) return DataResult.error(() -> "Unknown item: " + id);
				int count = ops.get(input, "count").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
				return count < 1 || count > 99 ? DataResult.error(() -> "Invalid count: " + count) : DataResult.success(new class_1799(class_7923.field_41178.method_10223(key), count));
			});
		}
	};
	/** OPTIONAL_LIST_PACKET_CODEC: a size, then each stack's count and, when not empty, its item id. */
	public static final class_9139<class_9129, List<class_1799>> field_49269 = class_9139.method_56437((buf, list) -> {
		buf.method_10804(list.size());
		// This stub sends each item as its id string and leaves out data components; Minecraft
		// sends a registry entry followed by the stack's component changes.
		for (class_1799 stack : list) { buf.method_10804(stack.count); if (!stack.method_7960()) buf.method_10788(stack.item.toString(), 256); }
	}, buf -> {
		List<class_1799> list = new ArrayList<>();
		for (int i = buf.method_10816(); i > 0; i--) { int count = buf.method_10816(); list.add(count <= 0 ? field_8037 : new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_10800(256))), count)); }
		return list;
	});
	private final class_1792 item;
	private int count;

	public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	public int method_7947() { return method_7960() ? 0 : count; }
	public void method_7939(int value) { if (this != field_8037) count = value; }
	public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }
	public int method_7914() { return item.method_7882(); }
	public boolean method_31574(class_1792 other) { return method_7909() == other; }
	public class_1799 method_7972() { return new class_1799(item, count); }
	/**
	 * This stub builds the name from the path of the item id, not from the item's translation key
	 * as Minecraft does.
	 */
	public class_2561 method_7964() { return class_2561.method_43470(class_1299.englishName(item.toString().substring(item.toString().indexOf(':') + 1))); }
	@Override public String toString() { return count + " " + item; }
}
