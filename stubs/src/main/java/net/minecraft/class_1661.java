// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** PlayerInventory: 36 slots. */
public class class_1661 {
	public final List<class_1799> field_7547 = new ArrayList<>(java.util.Collections.nCopies(36, class_1799.field_8037));

	/** Merges into matching stacks, then empty slots; the stack keeps what did not fit. */
	public boolean method_7394(class_1799 stack) {
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++)
			for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
				class_1799 held = field_7547.get(slot);
				if (pass == 0 && !held.method_7960() && held.method_7909() == stack.method_7909()) {
					int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
					held.method_7939(held.method_7947() + moved); stack.method_7939(stack.method_7947() - moved);
				} else if (pass == 1 && held.method_7960()) {
					int moved = Math.min(stack.method_7947(), stack.method_7914());
					field_7547.set(slot, new class_1799(stack.method_7909(), moved)); stack.method_7939(stack.method_7947() - moved);
				}
			}
		return stack.method_7960();
	}
	public int method_18861(class_1792 item) { return field_7547.stream().filter(s -> s.method_7909() == item).mapToInt(class_1799::method_7947).sum(); }
}
