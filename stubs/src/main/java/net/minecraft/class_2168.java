// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

/** ServerCommandSource: who runs a command, at which permission level. */
public class class_2168 implements class_2172 {
	private final MinecraftServer server;
	private final class_3222 player;
	private final int level;

	public class_2168(MinecraftServer server, class_3222 player, int level) { this.server = server; this.player = player; this.level = level; }
	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}
	public MinecraftServer method_9211() { return server; }
	@Override public boolean method_9259(int required) { return level >= required; }
	public void method_9213(class_2561 error) { if (player != null) player.method_43496(error); }
}
