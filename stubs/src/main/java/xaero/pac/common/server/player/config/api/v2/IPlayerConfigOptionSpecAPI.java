// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.player.config.api.v2;

/** A config option, known by its id. */
public record IPlayerConfigOptionSpecAPI(String id) {}
