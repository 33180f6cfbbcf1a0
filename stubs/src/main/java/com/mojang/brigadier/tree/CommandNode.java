// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name; private final Predicate<S> requirement; private Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	protected CommandNode(String name, Command<S> command, Predicate<S> requirement) { this.name = name; this.command = command; this.requirement = requirement; }
	public String getName() { return name; }
	public Command<S> getCommand() { return command; }
	public boolean canUse(S source) { return requirement.test(source); }
	public Collection<CommandNode<S>> getChildren() { return children.values(); }
	/**
	 * Adding a RootCommandNode is allowed here; Brigadier throws UnsupportedOperationException.
	 */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> old = children.putIfAbsent(node.name, node);
		if (old == null) return;
		if (node.command != null) old.command = node.command;
		for (CommandNode<S> child : node.getChildren()) old.addChild(child);
	}
	// reads this node's text at the cursor: null when it does not match
	public Object parse(StringReader reader) throws CommandSyntaxException { return null; }
	/**
	 * No suggestions here; Brigadier leaves this abstract for each node type.
	 */
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException { return builder.buildFuture(); }
}
