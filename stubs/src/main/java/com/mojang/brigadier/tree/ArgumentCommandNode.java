// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final ArgumentType<T> type; private final SuggestionProvider<S> suggestions;
	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestions) {
		super(name, command, requirement); this.type = type; this.suggestions = suggestions;
	}
	@Override public Object parse(StringReader reader) throws CommandSyntaxException { return type.parse(reader); }
	@Override public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		// With no provider this gives no suggestions, where Brigadier asks the argument type for
		// its own.
		return suggestions == null ? builder.buildFuture() : suggestions.getSuggestions(context, builder);
	}
}
