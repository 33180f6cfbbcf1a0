// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.stream.Stream;

/** RegistryWrapper. */
public interface class_7225 {
	/** Impl: a registry's entries. */
	interface class_7226<T> { Stream<class_6880.class_6883<T>> method_42017(); }
}
