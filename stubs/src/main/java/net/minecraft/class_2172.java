// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

/** CommandSource. */
public interface class_2172 {
	boolean method_9259(int level);
	/** Suggests the candidates that start with what was typed (or whose path does, after a namespace). */
	static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemainingLowerCase();
		for (String candidate : candidates) {
			String lower = candidate.toLowerCase(java.util.Locale.ROOT);
			if (lower.startsWith(typed) || lower.substring(lower.indexOf(':') + 1).startsWith(typed)) builder.suggest(candidate);
		}
		return builder.buildFuture();
	}
}
