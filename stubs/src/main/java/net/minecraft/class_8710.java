// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** CustomPayload. */
public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	/** Id. */
	record class_9154<T extends class_8710>(class_2960 comp_2242) {}
	/** Type: an id with its codec. */
	record class_9155<B, T extends class_8710>(class_9154<T> comp_2286, class_9139<B, T> comp_2287) {}
}
