// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** KeyBinding: counts presses of its key until they are read. */
public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();
	private final String translationKey, category;
	private final int code;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) { this.translationKey = translationKey; this.code = code; this.category = category; ALL.add(this); }
	public boolean method_1436() { if (timesPressed == 0) return false; timesPressed--; return true; }
	public boolean method_1417(int keyCode, int scanCode) { return keyCode == code; }
	/** A key press outside screens reaches every binding of that key. */
	public static void press(int code) { for (class_304 binding : ALL) if (binding.code == code) binding.timesPressed++; }
}
