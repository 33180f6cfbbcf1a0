// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.parties.party.api;

import java.util.UUID;

/** A party: its id, its owner, and a default name made from the owner's name. */
public final class IPartyAPI {
	private final UUID id = UUID.randomUUID(), owner;
	private final String ownerName;

	public IPartyAPI(UUID owner, String ownerName) { this.owner = owner; this.ownerName = ownerName; }
	public UUID getId() { return id; }
	public UUID owner() { return owner; }
	public String getDefaultName() { return ownerName + "'s party"; }
}
