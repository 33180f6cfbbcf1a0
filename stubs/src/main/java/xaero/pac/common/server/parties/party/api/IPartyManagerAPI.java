// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.parties.party.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import xaero.pac.common.parties.party.api.IPartyAPI;

/** The parties by member. */
public final class IPartyManagerAPI {
	private final Map<UUID, IPartyAPI> byMember = new HashMap<>();

	public IPartyAPI getPartyByMember(UUID member) { return byMember.get(member); }
	/** Host side: a new party whose owner is its first member. */
	public IPartyAPI create(UUID owner, String ownerName) { IPartyAPI party = new IPartyAPI(owner, ownerName); byMember.put(owner, party); return party; }
	/** Host side: the player joins the party, leaving any other. */
	public void addMember(IPartyAPI party, UUID member) { byMember.put(member, party); }
}
