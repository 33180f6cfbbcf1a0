// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** DefaultedRegistry: unknown ids give the default value. */
public class class_7922<T> extends class_2378<T> {
	private final class_2960 defaultId;

	public class_7922(String id, String tagFolder, String defaultId) { super(id, tagFolder); this.defaultId = class_2960.method_60654(defaultId); }
	@Override public T method_10223(class_2960 id) { T value = super.method_10223(id); return value != null ? value : super.method_10223(defaultId); }
}
