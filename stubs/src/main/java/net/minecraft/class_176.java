// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** LootContextType: the parameters a context must and may carry. */
public record class_176(Set<class_169<?>> required, Set<class_169<?>> allowed) {
	/** Builder. */
	public static class class_177 {
		private final Set<class_169<?>> required = new HashSet<>(), allowed = new HashSet<>();
		public class_177 method_781(class_169<?> parameter) { required.add(parameter); allowed.add(parameter); return this; }
		public class_177 method_780(class_169<?> parameter) { allowed.add(parameter); return this; }
		public class_176 method_782() { return new class_176(Set.copyOf(required), Set.copyOf(allowed)); }
	}
}
