// Stand-in for Fabric API (not available here): only what Revenge calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
	public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(all -> (entity, source, amount) -> all.stream().allMatch(l -> l.allowDamage(entity, source, amount)));
	public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(all -> (entity, source, base, taken, blocked) -> all.forEach(l -> l.afterDamage(entity, source, base, taken, blocked)));
	public static final Event<AfterDeath> AFTER_DEATH = new Event<>(all -> (entity, source) -> all.forEach(l -> l.afterDeath(entity, source)));

	public interface AllowDamage { boolean allowDamage(class_1309 entity, class_1282 source, float amount); }
	public interface AfterDamage { void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked); }
	public interface AfterDeath { void afterDeath(class_1309 entity, class_1282 damageSource); }
	private ServerLivingEntityEvents() {}
}
