// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.Random;

/** Random source. */
public class class_5819 {
	private final Random random;

	public class_5819(long seed) { random = new Random(seed); }
	public int method_43048(int bound) { return random.nextInt(bound); }
	public long method_43055() { return random.nextLong(); }
	public float method_43057() { return random.nextFloat(); }
}
