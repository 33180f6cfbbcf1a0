// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;
import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigManagerAPI;

/** The server API: one party manager and one player-config manager per server. */
public final class OpenPACServerAPI {
	private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();
	private final IPartyManagerAPI parties = new IPartyManagerAPI();
	private final IPlayerConfigManagerAPI configs = new IPlayerConfigManagerAPI(parties);

	public static synchronized OpenPACServerAPI get(MinecraftServer server) { return APIS.computeIfAbsent(server, s -> new OpenPACServerAPI()); }
	public IPartyManagerAPI getPartyManager() { return parties; }
	public IPlayerConfigManagerAPI getPlayerConfigManager() { return configs; }
}
