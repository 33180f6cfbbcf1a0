/*
 * Collects client-side registrations in shared static containers: key() stores key objects in
 * KEYS, hud() stores HUD renderers in HUD by id, and TICK and DISCONNECT hold tick and disconnect
 * listeners. Nothing here reads the entries back, so any reader sees only what was registered
 * before it looks.
 */
package pelmeno.revenge.client.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import pelmeno.revenge.platform.GameEvents;

@Environment(EnvType.CLIENT)
public final class ClientHooks {
	/**
	 * LinkedHashMap keeps renderers in registration order; a second hud() call with the same id
	 * replaces the earlier renderer but keeps that id's original position.
	 */
	public static final Map<class_2960, Hud> HUD = new LinkedHashMap<>();
	/**
	 * A plain list, so registering the same key twice stores it twice.
	 */
	public static final List<class_304> KEYS = new ArrayList<>();
	public static final GameEvents.Signal<Consumer<class_310>> TICK = new GameEvents.Signal<>();
	public static final GameEvents.Signal<Consumer<class_310>> DISCONNECT = new GameEvents.Signal<>();

	private ClientHooks() {}

	/**
	 * Returns its argument, so the call can sit inline where the key is assigned.
	 */
	public static class_304 key(class_304 key) {
		KEYS.add(key);
		return key;
	}

	public static void hud(class_2960 id, Hud renderer) {
		HUD.put(id, renderer);
	}

	@Environment(EnvType.CLIENT)
	@FunctionalInterface
	public interface Hud {
		void render(class_332 graphics, class_9779 tickCounter);
	}
}
