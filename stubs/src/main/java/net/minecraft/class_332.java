// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** DrawContext: no renderer here; it records what is drawn so that a run can read a screen or the HUD. */
public class class_332 {
	/** One recorded draw: kind (text, fill, border, texture, item, tooltip, entity, button, field), its text, place and colour; runs for styled text. */
	public record Draw(String kind, String text, int x, int y, int color, class_5481 runs) {}
	public final List<Draw> draws = new ArrayList<>();
	private final int width, height;

	public class_332(int width, int height) { this.width = width; this.height = height; }
	public int method_51421() { return width; }
	public int method_51443() { return height; }
	public void add(String kind, String text, int x, int y, int color) { draws.add(new Draw(kind, text, x, y, color, null)); }
	/** The texts drawn, in order. */
	public List<String> texts() { return draws.stream().filter(d -> !d.text().isEmpty() && !d.kind().equals("texture")).map(Draw::text).collect(Collectors.toList()); }
	public void method_25294(int x1, int y1, int x2, int y2, int color) { add("fill", "", x1, y1, color); }
	public void method_49601(int x, int y, int width, int height, int color) { add("border", "", x, y, color); }
	public void method_25293(class_2960 texture, int x, int y, int w, int h, float u, float v, int regionW, int regionH, int textureW, int textureH) { add("texture", texture.toString(), x, y, 0); }
	public int method_25303(class_327 renderer, String text, int x, int y, int color) { add("text", text, x, y, color); return x + renderer.method_1727(text); }
	public void method_25300(class_327 renderer, String text, int centerX, int y, int color) { method_25303(renderer, text, centerX - renderer.method_1727(text) / 2, y, color); }
	public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) { return method_35720(renderer, text.method_30937(), x, y, color); }
	public int method_35720(class_327 renderer, class_5481 line, int x, int y, int color) { draws.add(new Draw("text", line.text(), x, y, color, line)); return x + renderer.method_30880(line); }
	public void method_51440(class_327 renderer, class_2561 text, int x, int y, int width, int color) {
		for (class_5481 line : renderer.method_1728(text, width)) { method_35720(renderer, line, x, y, color); y += renderer.field_2000; }
	}
	public void method_44379(int x1, int y1, int x2, int y2) {}
	public void method_44380() {}
	public void method_51427(class_1799 stack, int x, int y) { add("item", stack.toString(), x, y, 0); }
	public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) { add("tooltip", lines.stream().map(class_2561::getString).collect(Collectors.joining("\n")), x, y, 0); }
	public void method_51446(class_327 renderer, class_1799 stack, int x, int y) { add("tooltip", stack.method_7964().getString(), x, y, 0); }
}
