// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Screen: widgets, focus, and the input that reaches them. */
public abstract class class_437 implements class_364 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789, field_22790;
	protected class_327 field_22793;
	private final List<class_364> children = new ArrayList<>();
	private class_364 focused;

	protected class_437(class_2561 title) { field_22785 = title; }
	public class_2561 method_25440() { return field_22785; }
	public final void method_25423(class_310 client, int width, int height) {
		field_22787 = client; field_22793 = client.field_1772; field_22789 = width; field_22790 = height;
		children.clear(); focused = null;
		method_25426();
	}
	protected void method_25426() {}
	protected void method_41843() { children.clear(); focused = null; method_25426(); }
	protected <T extends class_364> T method_37063(T widget) { children.add(widget); return widget; }
	public List<? extends class_364> method_25396() { return children; }
	public class_364 method_25399() { return focused; }
	public void method_25395(class_364 element) { focused = element; }
	public void method_25393() {}
	public void method_25394(class_332 context, int mx, int my, float delta) {
		method_25420(context, mx, my, delta);
		for (class_364 child : List.copyOf(children)) if (child instanceof class_339 widget) widget.method_25394(context, mx, my, delta);
	}
	public void method_25420(class_332 context, int mx, int my, float delta) { context.method_25294(0, 0, field_22789, field_22790, 0xC0101010); }
	public boolean method_25421() { return true; }
	public boolean method_25422() { return true; }
	public void method_25419() { field_22787.method_1507(null); }
	public void method_25432() {}
	/**
	 * Only Escape and the focused child see keys here, while Minecraft's screen also moves focus
	 * with Tab and the arrow keys.
	 */
	@Override public boolean method_25404(int key, int scan, int modifiers) {
		if (key == 256 && method_25422()) { method_25419(); return true; }
		return focused != null && focused.method_25404(key, scan, modifiers);
	}
	@Override public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }
	@Override public boolean method_25402(double mx, double my, int button) {
		for (class_364 child : List.copyOf(children)) if (child.method_25402(mx, my, button)) { method_25395(child); return true; }
		return false;
	}
}
