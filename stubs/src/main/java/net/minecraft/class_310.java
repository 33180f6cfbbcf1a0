// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import standin.Host;

/** MinecraftClient: the client of the integrated game. No window: a frame is a recorded draw list. */
public class class_310 implements Executor {
	private static class_310 instance;
	public class_638 field_1687;
	public class_746 field_1724;
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	public final class_315 field_1690 = new class_315();
	public final class_922<class_1309, Object> renderer = new class_922<>();
	/** Chat lines received, oldest first. */
	public final List<String> chat = new ArrayList<>();
	/** The living entities the last frame drew. */
	public final List<class_922.Drawn> drawn = new ArrayList<>();
	public final int width = 427, height = 240;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private class_634 handler;
	private boolean paused;

	public class_310() { instance = this; }
	public static class_310 method_1551() { return instance; }
	public class_634 method_1562() { return handler; }
	public boolean method_1493() { return paused; }
	public void method_1507(class_437 screen) {
		if (field_1755 != null) field_1755.method_25432();
		field_1755 = screen;
		if (screen != null) screen.method_25423(this, width, height);
	}
	@Override public void execute(Runnable task) { tasks.add(task); }
	public void receive(class_2561 message, boolean overlay) { chat.add(message.getString()); }

	/** Joins the world the server put the player in. */
	public void join(class_634 connection, class_3222 player) { handler = connection; enter(player); }
	/** A new client world, as after a dimension change. */
	public void enter(class_3222 player) { field_1687 = new class_638(player.method_51469()); field_1724 = new class_746(this, field_1687, player); }
	public void disconnect() {
		if (handler == null) return;
		Host.current.clientDisconnect(handler, this);
		method_1507(null);
		handler = null; field_1687 = null; field_1724 = null;
	}
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		if (field_1755 != null) field_1755.method_25393();
		Host.current.clientTick(this);
		paused = field_1755 != null && field_1755.method_25421();
	}
	/** A frame: the living entities near the player, the HUD layers, then the open screen. */
	public class_332 render(int mouseX, int mouseY) {
		class_332 context = new class_332(width, height);
		drawn.clear();
		if (field_1687 != null && field_1724 != null) {
			double x = field_1724.method_23317(), y = field_1724.method_23318(), z = field_1724.method_23321();
			for (class_1297 entity : field_1687.entitiesIn(new class_238(x - 64, y - 64, z - 64, x + 64, y + 64, z + 64)))
				if (entity instanceof class_1309 living && !(entity instanceof class_3222)) drawn.add(renderer.render(living, 1.0F, new class_4587()));
		}
		if (field_1687 != null) Host.current.hudRender(context, new class_9779(1.0F));
		if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 1.0F);
		return context;
	}
	/** A key press: the open screen takes it, else the key bindings do. */
	public void pressKey(int code) {
		if (field_1755 != null) field_1755.method_25404(code, 0, 0);
		else class_304.press(code);
	}
}
