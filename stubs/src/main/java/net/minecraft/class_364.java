// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Element: something on a screen that takes input. */
public interface class_364 {
	default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
	default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
	default boolean method_25400(char chr, int modifiers) { return false; }
	default boolean method_25405(double mouseX, double mouseY) { return false; }
}
