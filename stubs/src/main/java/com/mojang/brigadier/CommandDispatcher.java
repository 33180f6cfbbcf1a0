// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private static final String UNKNOWN = "Unknown or incomplete command";
	private final RootCommandNode<S> root = new RootCommandNode<>();
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) { LiteralCommandNode<S> node = command.build(); root.addChild(node); return node; }
	public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
	/**
	 * Runs only the last parsed node's command; unlike Brigadier, redirects and forks are not
	 * followed.
	 */
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.error != null) throw parse.error;
		Command<S> command = parse.nodes.isEmpty() ? null : parse.nodes.getLast().node().getCommand();
		if (command == null) throw new CommandSyntaxException(UNKNOWN);
		return command.run(parse.getContext());
	}
	// word by word, literals before arguments; the first child read up to a space or the end wins
	public ParseResults<S> parse(String input, S source) {
		StringReader reader = new StringReader(input); ParseResults<S> result = new ParseResults<>(input, source); CommandNode<S> node = root;
		while (reader.canRead()) {
			if (node != root) reader.skip();
			int start = reader.getCursor(), failures = 0; CommandNode<S> next = null; Object value = null; CommandSyntaxException error = null;
			// The first child that parses wins, where Brigadier parses every candidate and keeps
			// the best result.
			for (int pass = 0; pass < 2 && next == null && reader.canRead() && reader.peek() != ' '; pass++) for (CommandNode<S> child : node.getChildren()) {
				if (child instanceof LiteralCommandNode != (pass == 0) || !child.canUse(source)) continue;
				reader.setCursor(start);
				try { value = child.parse(reader); } catch (CommandSyntaxException e) { error = e; failures++; continue; }
				if (value != null && (!reader.canRead() || reader.peek() == ' ')) { next = child; break; }
			}
			if (next == null) { result.error = failures == 1 ? error : new CommandSyntaxException(result.nodes.isEmpty() ? UNKNOWN : "Incorrect argument for command"); break; }
			result.nodes.add(new ParseResults.Parsed<>(next, start, reader.getCursor(), value)); node = next;
		}
		return result;
	}
	// for the end of the input: the word being typed, or the next one after a space
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		int count = parse.nodes.size(), start = count == 0 ? 0 : parse.nodes.get(count - 1).end() + 1;
		if (count > 0 && parse.nodes.get(count - 1).end() == parse.input.length()) start = parse.nodes.get(--count).start();
		CommandNode<S> parent = count == 0 ? root : parse.nodes.get(count - 1).node(); CommandContext<S> context = parse.context(count);
		List<Suggestion> all = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) if (child.canUse(parse.source))
			try { all.addAll(child.listSuggestions(context, new SuggestionsBuilder(parse.input, start)).join().getList()); } catch (CommandSyntaxException ignored) {}
		return CompletableFuture.completedFuture(new Suggestions(all));
	}
}
