// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** MatrixStack. */
public class class_4587 {
	private final Deque<Matrix4f> stack = new ArrayDeque<>(java.util.List.of(new Matrix4f()));

	public void method_22903() { stack.push(new Matrix4f(stack.peek())); }
	public void method_22909() { stack.pop(); }
	public void method_22907(Quaternionf rotation) { stack.peek().rotate(rotation); }
	public Matrix4f peek() { return stack.peek(); }
}
