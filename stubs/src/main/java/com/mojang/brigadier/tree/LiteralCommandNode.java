// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.*;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(literal, command, requirement); }
	@Override public Object parse(StringReader reader) {
		// Matches a bare prefix; Brigadier's literal also requires a following space or input end.
		if (!reader.getString().startsWith(getName(), reader.getCursor())) return null;
		reader.setCursor(reader.getCursor() + getName().length()); return getName();
	}
	@Override public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(getName());
		return builder.buildFuture();
	}
}
