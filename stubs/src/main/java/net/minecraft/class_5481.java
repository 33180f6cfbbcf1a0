// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;

/** OrderedText: runs of text with their colours (null = the drawing colour). */
public record class_5481(List<Run> runs) {
	public record Run(String text, Integer color) {}
	/**
	 * The game's OrderedText is a visitor interface with no such text accessor.
	 */
	public String text() { StringBuilder text = new StringBuilder(); runs.forEach(run -> text.append(run.text())); return text.toString(); }
}
