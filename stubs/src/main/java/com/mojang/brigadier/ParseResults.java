// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class ParseResults<S> {
	record Parsed<S>(CommandNode<S> node, int start, int end, Object value) {}
	final String input; final S source; final List<Parsed<S>> nodes = new ArrayList<>(); CommandSyntaxException error;
	ParseResults(String input, S source) { this.input = input; this.source = source; }
	CommandContext<S> context(int count) {
		Map<String, Object> arguments = new HashMap<>();
		for (Parsed<S> parsed : nodes.subList(0, count)) if (parsed.node instanceof ArgumentCommandNode) arguments.put(parsed.node.getName(), parsed.value);
		return new CommandContext<>(source, arguments);
	}
	/**
	 * Returns a built context, where Brigadier's getContext returns a CommandContextBuilder.
	 */
	public CommandContext<S> getContext() { return context(nodes.size()); }
}
