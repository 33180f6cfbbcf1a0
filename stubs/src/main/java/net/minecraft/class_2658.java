// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** CustomPayloadS2CPacket; TYPES holds the play-phase codecs the server may send with. */
public record class_2658(class_8710 comp_1646) implements class_2596 {
	public static final Map<class_2960, class_8710.class_9155<? super class_9129, ?>> TYPES = new HashMap<>();
}
