// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** MutableText: a literal with a style and appended siblings. */
public class class_5250 implements class_2561 {
	private final String literal;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal) { this.literal = literal; }
	public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
	public class_5250 method_10862(class_2583 value) { style = value; return this; }
	@Override public class_2583 method_10866() { return style; }
	@Override public String getString() { StringBuilder text = new StringBuilder(literal); siblings.forEach(s -> text.append(s.getString())); return text.toString(); }
	@Override public class_5481 method_30937() {
		List<class_5481.Run> runs = new ArrayList<>();
		if (!literal.isEmpty()) runs.add(new class_5481.Run(literal, style.color()));
		// A sibling with no colour takes only this text's colour, while Minecraft's text merges
		// the whole parent style into its siblings.
		for (class_2561 sibling : siblings) for (class_5481.Run run : sibling.method_30937().runs()) runs.add(run.color() == null ? new class_5481.Run(run.text(), style.color()) : run);
		return new class_5481(runs);
	}
	@Override public String toString() { return getString(); }
}
