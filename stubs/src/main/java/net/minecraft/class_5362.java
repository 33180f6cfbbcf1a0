// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Optional;

/** ExplosionBehavior: which blocks break and how much each entity is hurt. */
public class class_5362 {
	public boolean method_29554(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float power) { return true; }
	public Optional<Float> method_29555(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, class_3610 fluid) { return Optional.empty(); }
	/** Closer is worse: (i² + i) / 2 * 7 * reach + 1, where i falls from 1 at the centre to 0 at the reach (power * 2). */
	public float method_55115(class_1927 explosion, class_1297 entity) {
		double reach = explosion.power() * 2, impact = 1 - Math.sqrt(entity.method_19538().method_1025(explosion.position())) / reach;
		return impact <= 0 ? 0 : (float) ((impact * impact + impact) / 2 * 7 * reach + 1);
	}
}
