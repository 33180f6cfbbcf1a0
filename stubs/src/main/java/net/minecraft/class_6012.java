// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Pool: weighted entries. */
public record class_6012<E extends class_5483.class_1964>(List<E> method_34994) {
	public Optional<E> method_34992(class_5819 random) {
		// The int sum can overflow; the game rejects sums past Integer.MAX_VALUE.
		int total = method_34994.stream().mapToInt(e -> e.method_34979().method_34976()).sum();
		if (total <= 0) return Optional.empty();
		int pick = random.method_43048(total);
		for (E entry : method_34994) if ((pick -= entry.method_34979().method_34976()) < 0) return Optional.of(entry);
		return Optional.empty();
	}
}
