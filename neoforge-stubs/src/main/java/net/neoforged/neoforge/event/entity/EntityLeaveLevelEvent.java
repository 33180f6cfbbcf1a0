// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class EntityLeaveLevelEvent extends Event {
	private final Entity entity;

	public EntityLeaveLevelEvent(Entity entity) { this.entity = entity; }
	public Entity getEntity() { return entity; }
}
