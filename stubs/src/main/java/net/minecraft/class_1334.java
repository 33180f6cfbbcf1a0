// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** JumpControl. */
public class class_1334 {
	private final class_1308 mob;
	private boolean active;

	public class_1334(class_1308 mob) { this.mob = mob; }
	public void method_6233() { active = true; }
	public void method_6234() { mob.method_6100(active); active = false; }
}
