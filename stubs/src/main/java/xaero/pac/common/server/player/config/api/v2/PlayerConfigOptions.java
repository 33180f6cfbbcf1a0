// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.player.config.api.v2;

public final class PlayerConfigOptions {
	public static final IPlayerConfigOptionSpecAPI PARTY_NAME = new IPlayerConfigOptionSpecAPI("playerConfig.parties.name");

	private PlayerConfigOptions() {}
}
