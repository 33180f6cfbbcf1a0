// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.EnumSet;

/** Goal. */
public abstract class class_1352 {
	private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

	public abstract boolean method_6264();
	public boolean method_6266() { return method_6264(); }
	public void method_6269() {}
	public void method_6270() {}
	public void method_6268() {}
	public boolean method_38846() { return false; }
	public void method_6265(EnumSet<class_4134> value) { controls.clear(); controls.addAll(value); }

	/** Control. */
	public enum class_4134 { field_18405, field_18406, field_18407, field_18408 }
}
