// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/** ServerPlayerEntity: a connected player in a server world. */
public class class_3222 extends class_1657 {
	public class_3244 field_13987;
	private final MinecraftServer server;
	private class_1934 gameMode = class_1934.field_9215;
	private int permissionLevel;

	public class_3222(MinecraftServer server, class_3218 world, String name, UUID id) { super(world, name, id); this.server = server; }
	public class_3218 method_51469() { return (class_3218) world; }
	public MinecraftServer method_5682() { return server; }
	@Override public boolean method_7337() { return gameMode == class_1934.field_9220; }
	@Override public boolean method_7325() { return gameMode == class_1934.field_9219; }
	public class_1934 gameMode() { return gameMode; }
	public boolean method_7336(class_1934 mode) { if (mode == gameMode) return false; gameMode = mode; return true; }
	public void setPermissionLevel(int level) { permissionLevel = level; }
	@Override public boolean method_5687(int level) { return permissionLevel >= level; }
	@Override public boolean method_5643(class_1282 source, float amount) { return super.method_5643(source, amount); }
	@Override public void method_43496(class_2561 message) { field_13987.method_14364(new class_7439(message, false)); }
	public class_2168 method_5671() { return new class_2168(server, this, permissionLevel); }
	/** Teleport, to another world too. */
	public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
		if (target != world) { method_5848(); ((class_3218) world).removeEntity(this); world = target; target.addPlayer(this); }
		method_5808(x, y, z, yaw, pitch);
		velocity = class_243.field_1353;
	}
	/** Respawn after death: full health at the overworld spawn. */
	public void respawn() {
		dead = false; deathTime = 0; removed = false; field_6017 = 0;
		method_6033(method_6063());
		class_3218 overworld = server.method_3847(class_1937.field_25179);
		method_14251(overworld, 0.5, overworld.groundY(0, 0), 0.5, 0, 0);
	}
}
