// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ButtonWidget. */
public class class_4185 extends class_339 {
	/** PressAction. */
	public interface class_4241 { void onPress(class_4185 button); }
	private final class_4241 onPress;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) { super(x, y, width, height, message); this.onPress = onPress; }
	public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }
	public void method_25306() { onPress.onPress(this); }
	@Override public void method_25348(double mx, double my) { method_25306(); }
	/**
	 * This only records a text entry for the label, white when active and grey otherwise.
	 * Minecraft's button also draws its background sprite, which this stub skips.
	 */
	@Override protected void method_48579(class_332 context, int mx, int my, float delta) { context.add("button", method_25369().getString(), method_46426(), method_46427(), field_22763 ? 0xFFFFFF : 0xA0A0A0); }

	/** Builder. */
	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x, y, width = 150, height = 20;

		class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }
		public class_7840 method_46434(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
		public class_4185 method_46431() { class_4185 button = new class_4185(x, y, width, height, message, onPress); return button; }
	}
}
