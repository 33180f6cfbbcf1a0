// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ParticleType; a simple one is its own effect. */
public class class_2396<T extends class_2394> implements class_2394 {
	private final String id;
	public class_2396(String id) { this.id = id; }
	@Override public String toString() { return "minecraft:" + id; }
}
