// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;

/** ClientWorld: the client's view of the world the player is in (in one JVM it reads the server world's entities and blocks). */
public class class_638 extends class_1937 {
	private final class_3218 server;

	public class_638(class_3218 server) { super(server.method_27983()); this.server = server; }
	@Override public boolean method_8608() { return true; }
	@Override public MinecraftServer method_8503() { return server.method_8503(); }
	@Override public class_1297 method_8469(int id) { return server.method_8469(id); }
	@Override public List<class_1297> entitiesIn(class_238 box) { return server.entitiesIn(box); }
	@Override public class_2680 method_8320(class_2338 pos) { return server.method_8320(pos); }
	@Override public class_3610 method_8316(class_2338 pos) { return server.method_8316(pos); }
	public class_3218 serverWorld() { return server; }
}
