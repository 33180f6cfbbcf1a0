// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

/** ClientPlayerEntity: the client's copy of the player; its state is what the server player's is. */
public class class_746 extends class_1657 {
	private final class_3222 player;
	private final class_310 client;

	public class_746(class_310 client, class_638 world, class_3222 player) { super(world, player.method_5820(), player.method_5667()); this.client = client; this.player = player; }
	@Override public boolean method_7337() { return player.method_7337(); }
	@Override public boolean method_7325() { return player.method_7325(); }
	@Override public boolean method_5805() { return player.method_5805(); }
	@Override public double method_23317() { return player.method_23317(); }
	@Override public double method_23318() { return player.method_23318(); }
	@Override public double method_23321() { return player.method_23321(); }
	@Override public double method_23320() { return player.method_23320(); }
	@Override public void method_43496(class_2561 message) { client.receive(message, false); }
}
