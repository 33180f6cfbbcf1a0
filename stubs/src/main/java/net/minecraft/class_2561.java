// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.brigadier.Message;

/** Text. */
public interface class_2561 extends Message {
	static class_5250 method_43470(String text) { return new class_5250(text); }
	class_2583 method_10866();
	/** The text cut into coloured runs, for the recording renderer. */
	class_5481 method_30937();
}
