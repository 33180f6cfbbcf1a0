// Stand-in for Brigadier, not available here: only what this mod calls.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
	public RootCommandNode() { super("", null, source -> true); }
}
