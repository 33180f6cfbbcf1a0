// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;

/** Path: nodes to walk through in order. */
public class class_11 {
	private final List<class_243> nodes;
	private int index;

	public class_11(List<class_243> nodes) { this.nodes = nodes; }
	public boolean method_46() { return index >= nodes.size(); }
	public class_243 method_49(class_1297 entity) { return nodes.get(Math.min(index, nodes.size() - 1)); }
	public void method_44() { index++; }
}
