// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

/** RegistryEntry: a value with its key and the tags that hold it. */
public interface class_6880<T> {
	T comp_349();
	boolean method_40220(class_6862<T> tag);
	boolean method_40225(class_5321<T> key);
	Stream<class_6862<T>> method_40228();
	Optional<class_5321<T>> method_40230();

	/**
	 * Gives a keyless reference, not the game's direct entry, so it prints as Reference{null}.
	 */
	static <T> class_6880<T> method_40223(T value) { return new class_6883<>(null, null, value); }

	/** A registered entry; tags come from the registry's data packs. */
	final class class_6883<T> implements class_6880<T> {
		private final class_2378<T> registry; private final class_5321<T> key; private final T value;

		class_6883(class_2378<T> registry, class_5321<T> key, T value) { this.registry = registry; this.key = key; this.value = value; }
		@Override public T comp_349() { return value; }
		@Override public boolean method_40220(class_6862<T> tag) { return registry != null && registry.tagged(tag.comp_327(), key.method_29177()); }
		@Override public boolean method_40225(class_5321<T> other) { return other.equals(key); }
		@Override public Stream<class_6862<T>> method_40228() { return registry == null ? Stream.empty() : registry.tagsOf(key.method_29177()).stream().map(id -> class_6862.method_40092(registry.method_46765(), id)); }
		@Override public Optional<class_5321<T>> method_40230() { return Optional.ofNullable(key); }
		@Override public String toString() { return "Reference{" + key + "}"; }
	}
}
