// Stand-in for Open Parties and Claims (not available here): only what Revenge reads, plus plain host-side party setup.
package xaero.pac.common.server.player.config.api.v2;

import java.util.HashMap;
import java.util.Map;

/** One player's config: the values set for options; an unset option is null. */
public final class IPlayerConfigAPI {
	private final Map<IPlayerConfigOptionSpecAPI, Object> values = new HashMap<>();

	public Object getEffective(IPlayerConfigOptionSpecAPI option) { return values.get(option); }
	/** Host side. */
	public void set(IPlayerConfigOptionSpecAPI option, Object value) { values.put(option, value); }
}
