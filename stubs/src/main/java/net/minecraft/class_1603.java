// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** RangedAttackMob. */
public interface class_1603 {
	void method_7105(class_1309 target, float pullProgress);
}
