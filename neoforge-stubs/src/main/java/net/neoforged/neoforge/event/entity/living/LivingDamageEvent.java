// Stand-in for NeoForge 21.1 (not available here): only what Revenge calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingDamageEvent extends Event {
	private final LivingEntity entity;
	private final DamageSource source;

	protected LivingDamageEvent(LivingEntity entity, DamageSource source) { this.entity = entity; this.source = source; }
	public LivingEntity getEntity() { return entity; }
	public DamageSource getSource() { return source; }

	/** After the damage: what came in, what the health lost and what a shield blocked. getHealthDamage as NeoForge 21.6 names it. */
	public static class Post extends LivingDamageEvent {
		private final float original, health, blocked;

		public Post(LivingEntity entity, DamageSource source, float original, float health, float blocked) { super(entity, source); this.original = original; this.health = health; this.blocked = blocked; }
		public float getOriginalDamage() { return original; }
		public float getHealthDamage() { return health; }
		public float getBlockedDamage() { return blocked; }
	}
}
