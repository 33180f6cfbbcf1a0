// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ClickableWidget: a box with a message that reacts to clicks while active and visible. */
public abstract class class_339 implements class_364 {
	private int x, y;
	protected int field_22758, field_22759;
	private class_2561 message;
	public boolean field_22763 = true, field_22764 = true;
	private class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) { this.x = x; this.y = y; field_22758 = width; field_22759 = height; this.message = message; }
	public int method_46426() { return x; }
	public int method_46427() { return y; }
	public void method_46419(int value) { y = value; }
	public int method_25368() { return field_22758; }
	public class_2561 method_25369() { return message; }
	public void method_25355(class_2561 value) { message = value; }
	public void method_47400(class_7919 value) { tooltip = value; }
	public class_7919 tooltip() { return tooltip; }
	@Override public boolean method_25405(double mx, double my) { return field_22764 && mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759; }
	@Override public boolean method_25402(double mx, double my, int button) {
		if (!field_22763 || button != 0 || !method_25405(mx, my)) return false;
		method_25348(mx, my);
		return true;
	}
	public void method_25348(double mx, double my) {}
	public void method_25394(class_332 context, int mx, int my, float delta) { if (field_22764) method_48579(context, mx, my, delta); }
	protected abstract void method_48579(class_332 context, int mx, int my, float delta);
}
