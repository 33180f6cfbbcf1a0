// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** EntityAttributeInstance: a base value and modifiers by id. */
public class class_1324 {
	private final class_6880<class_1320> attribute;
	private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
	private double base;

	/**
	 * Minecraft's constructor takes an update callback and starts from the attribute default,
	 * while this stub takes the base directly.
	 */
	public class_1324(class_6880<class_1320> attribute, double base) { this.attribute = attribute; this.base = base; }
	public double method_6201() { return base; }
	public void method_6192(double value) { base = value; }
	public boolean method_6196(class_2960 id) { return modifiers.containsKey(id); }
	public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }
	public void method_26835(class_1322 modifier) {
		if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
	}
	/**
	 * This is recomputed on every call, whereas Minecraft caches it until a change.
	 */
	public double method_6194() {
		double value = base;
		for (class_1322 m : modifiers.values()) if (m.operation() == class_1322.class_1323.field_6328) value += m.value();
		double result = value;
		for (class_1322 m : modifiers.values()) if (m.operation() == class_1322.class_1323.field_6330) result += value * m.value();
		for (class_1322 m : modifiers.values()) if (m.operation() == class_1322.class_1323.field_6331) result *= 1 + m.value();
		return Math.max(attribute.comp_349().min(), Math.min(attribute.comp_349().max(), result));
	}
}
