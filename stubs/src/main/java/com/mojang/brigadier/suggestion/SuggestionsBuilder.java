// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final String remaining; private final List<Suggestion> result = new ArrayList<>();
	public SuggestionsBuilder(String input, int start) { remaining = input.substring(start); }
	public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }
	/**
	 * Keeps text equal to the remaining input, which Brigadier drops.
	 */
	public SuggestionsBuilder suggest(String text) { result.add(new Suggestion(text)); return this; }
	public Suggestions build() { return new Suggestions(result); }
	public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
