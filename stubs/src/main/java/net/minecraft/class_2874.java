// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.OptionalLong;

/** DimensionType: only the fixed time and the sky light. */
public record class_2874(OptionalLong comp_645, boolean comp_642) {
	public boolean method_29960() { return comp_645.isPresent(); }
}
