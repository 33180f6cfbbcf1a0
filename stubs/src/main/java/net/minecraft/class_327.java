// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** TextRenderer: every character is 6 pixels wide, lines 9 high. */
public class class_327 {
	public final int field_2000 = 9;

	public int method_1727(String text) { return text.length() * 6; }
	public int method_30880(class_5481 line) { return method_1727(line.text()); }
	public String method_27523(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }
	/** Word-wraps styled text (and breaks at newlines), keeping each run's colour. */
	public List<class_5481> method_1728(class_2561 text, int width) {
		List<class_5481> lines = new ArrayList<>();
		List<class_5481.Run> line = new ArrayList<>();
		int used = 0, max = Math.max(1, width / 6);
		for (class_5481.Run run : text.method_30937().runs()) {
			String rest = run.text();
			while (!rest.isEmpty()) {
				int newline = rest.indexOf('\n'), take = Math.min(rest.length(), max - used);
				if (newline >= 0 && newline <= take) take = newline;
				else if (take < rest.length()) { int space = rest.lastIndexOf(' ', take); if (space > 0) take = space; else if (used > 0) take = 0; }
				if (take > 0) { line.add(new class_5481.Run(rest.substring(0, take), run.color())); used += take; }
				rest = rest.substring(take);
				if (!rest.isEmpty()) { lines.add(new class_5481(List.copyOf(line))); line.clear(); used = 0; rest = rest.replaceFirst("^[ \n]", ""); }
			}
		}
		if (!line.isEmpty()) lines.add(new class_5481(line));
		return lines;
	}
}
