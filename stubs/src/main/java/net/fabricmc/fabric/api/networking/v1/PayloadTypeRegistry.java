// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Adds payload codecs to the game's play-phase codec tables. */
public final class PayloadTypeRegistry<B extends class_2540> {
	private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>(class_2658.TYPES), C2S = new PayloadTypeRegistry<>(class_2817.TYPES);
	private final Map<class_2960, class_8710.class_9155<? super class_9129, ?>> types;

	private PayloadTypeRegistry(Map<class_2960, class_8710.class_9155<? super class_9129, ?>> types) { this.types = types; }
	public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }
	public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }
	@SuppressWarnings("unchecked")
	public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (types.containsKey(id.comp_2242())) throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
		class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
		types.put(id.comp_2242(), (class_8710.class_9155<? super class_9129, ?>) (Object) type);
		return type;
	}
}
