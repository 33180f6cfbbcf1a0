// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.function.Consumer;

/** TextFieldWidget: typed text, up to a length, reported to a listener on each change. */
public class class_342 extends class_339 {
	private String text = "", suggestion;
	private int maxLength = 32;
	private boolean editable = true;
	private class_2561 placeholder;
	private Consumer<String> listener;

	public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }
	public void method_1852(String value) { text = value.length() > maxLength ? value.substring(0, maxLength) : value; if (listener != null) listener.accept(text); }
	public String method_1882() { return text; }
	public void method_1863(Consumer<String> value) { listener = value; }
	public void method_1880(int value) { maxLength = value; if (text.length() > value) method_1852(text); }
	public void method_1887(String value) { suggestion = value; }
	public void method_1888(boolean value) { editable = value; }
	public void method_47404(class_2561 value) { placeholder = value; }
	/**
	 * A typed character is always appended at the end, because this stub keeps no cursor or
	 * selection, while Minecraft's field inserts at the cursor.
	 */
	@Override public boolean method_25400(char chr, int modifiers) {
		if (!editable || !field_22763 || text.length() >= maxLength) return false;
		method_1852(text + chr);
		return true;
	}
	@Override public boolean method_25404(int key, int scan, int modifiers) {
		// Only backspace is handled, and it always drops the last character.
		if (key != 259 || !editable || text.isEmpty()) return false;
		method_1852(text.substring(0, text.length() - 1));
		return true;
	}
	@Override protected void method_48579(class_332 context, int mx, int my, float delta) {
		context.add("field", !text.isEmpty() ? text : placeholder != null ? placeholder.getString() : suggestion != null ? suggestion : "", method_46426(), method_46427(), editable ? 0xE0E0E0 : 0x707070);
	}
}
