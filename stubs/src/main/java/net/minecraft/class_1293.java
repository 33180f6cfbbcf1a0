// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** StatusEffectInstance: an effect for a time (-1 = for ever) at a level. */
public class class_1293 {
	private final class_6880<class_1291> effect;
	private int duration;
	private final int amplifier;

	public class_1293(class_6880<class_1291> effect) { this(effect, 0, 0, false, true); }
	public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }
	public class_6880<class_1291> method_5579() { return effect; }
	public int method_5584() { return duration; }
	public int method_5578() { return amplifier; }
	/** Counts down; true when it runs out. */
	boolean tick() { return duration != -1 && --duration <= 0; }
}
