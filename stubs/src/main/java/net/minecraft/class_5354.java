// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.UUID;

/** Angerable. */
public interface class_5354 {
	void method_29513(UUID target);
	void method_29509();
}
