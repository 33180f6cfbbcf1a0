// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** Item. */
public class class_1792 {
	private final int maxCount;
	public class_1792(int maxCount) { this.maxCount = maxCount; }
	public int method_7882() { return maxCount; }
	public class_1799 method_7854() { return new class_1799(this, 1); }
	@Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }
}
