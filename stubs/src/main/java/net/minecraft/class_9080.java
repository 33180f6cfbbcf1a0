// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** LayeredDraw: only its Layer, the HUD layer a loader draws. */
public class class_9080 {
	public interface class_9081 { void render(class_332 context, class_9779 counter); }
}
