// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.player.config.api.v2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;

/** The player configs by player. */
public final class IPlayerConfigManagerAPI {
	private final IPartyManagerAPI parties;
	private final Map<UUID, IPlayerConfigAPI> configs = new HashMap<>();

	public IPlayerConfigManagerAPI(IPartyManagerAPI parties) { this.parties = parties; }
	public IPlayerConfigAPI getLoadedConfig(UUID player) { return configs.computeIfAbsent(player, id -> new IPlayerConfigAPI()); }
	/** The config of the owner of the member's party; null when the player is in no party. */
	public IPlayerConfigAPI getPartyOwnerConfig(UUID member) { IPartyAPI party = parties.getPartyByMember(member); return party == null ? null : getLoadedConfig(party.owner()); }
}
