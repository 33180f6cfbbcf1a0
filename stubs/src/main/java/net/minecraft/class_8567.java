// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** LootContextParameterSet. */
public record class_8567(class_3218 world, Map<class_169<?>, Object> parameters, float luck) {
	/** Builder: checks the parameters against the context type when built. */
	public static class class_8568 {
		private final class_3218 world;
		private final Map<class_169<?>, Object> parameters = new HashMap<>();
		private float luck;

		public class_8568(class_3218 world) { this.world = world; }
		public <T> class_8568 method_51874(class_169<T> parameter, T value) { parameters.put(parameter, value); return this; }
		public class_8568 method_51871(float value) { luck = value; return this; }
		public class_8567 method_51875(class_176 type) {
			// Names one offending parameter; the game's message lists them all.
			for (class_169<?> parameter : parameters.keySet()) if (!type.allowed().contains(parameter)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + parameter.id());
			for (class_169<?> parameter : type.required()) if (!parameters.containsKey(parameter)) throw new IllegalArgumentException("Missing required parameters: " + parameter.id());
			return new class_8567(world, Map.copyOf(parameters), luck);
		}
	}
}
