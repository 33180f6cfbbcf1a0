// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.Host;

/** LivingEntity: attributes, health, effects, equipment, damage and death. */
public class class_1309 extends class_1297 {
	private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
	private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health;
	protected boolean dead, jumping;
	public int deathTime;
	public float field_6220, field_6241, field_6259, field_6283;
	/** This tick's walking step, set by the move control. */
	protected double moveX, moveY, moveZ;
	public class_1282 lastDamage;

	public class_1309(class_1299<?> type, class_1937 world) {
		super(type, world);
		type.attributes().forEach((attribute, base) -> attributes.put(attribute, new class_1324(attribute, base)));
		health = method_6063();
	}
	public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.get(attribute); }
	public double method_26825(class_6880<class_1320> attribute) { class_1324 instance = attributes.get(attribute); return instance == null ? 0 : instance.method_6194(); }
	public float method_6032() { return health; }
	public void method_6033(float value) { health = Math.max(0, Math.min(value, method_6063())); }
	public float method_6063() { return (float) method_26825(class_5134.field_23716); }
	@Override public float method_17681() { return super.method_17681() * scale(); }
	@Override public float method_17682() { return super.method_17682() * scale(); }
	protected float scale() { double scale = attributes.containsKey(class_5134.field_47760) ? method_26825(class_5134.field_47760) : 1; return (float) scale * (method_6109() ? 0.5F : 1F); }
	public boolean method_6109() { return false; }
	/**
	 * Every effect is accepted here, whereas Minecraft turns some effects away from some mob
	 * kinds.
	 */
	public boolean method_6049(class_1293 effect) { return true; }
	public boolean method_6092(class_1293 effect) {
		if (!method_6049(effect)) return false;
		class_1293 old = effects.get(effect.method_5579());
		// A longer but weaker effect replaces a stronger one outright here, where Minecraft keeps
		// the stronger one and holds the longer one as hidden; this also returns true when nothing
		// changes, where Minecraft returns false.
		if (old == null || effect.method_5578() > old.method_5578() || effect.method_5584() > old.method_5584() || effect.method_5584() == -1) effects.put(effect.method_5579(), effect);
		return true;
	}
	public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }
	public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
	public java.util.Collection<class_1293> effects() { return effects.values(); }
	@Override public boolean method_5767() { return super.method_5767() || method_6059(class_1294.field_5905); }
	@Override public boolean method_5851() { return super.method_5851() || method_6059(class_1294.field_5912); }
	public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
	public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
	public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
	public void method_6100(boolean value) { jumping = value; }
	public void method_6005(double strength, double dx, double dz) {
		strength *= 1 - method_26825(class_5134.field_23718);
		if (strength <= 0) return;
		class_243 push = new class_243(dx, 0, dz).method_1029().method_1021(strength);
		velocity = new class_243(velocity.field_1352 / 2 - push.field_1352, onGround ? Math.min(0.4, velocity.field_1351 / 2 + strength) : velocity.field_1351, velocity.field_1350 / 2 - push.field_1350);
		onGround = false;
	}
	public boolean method_6057(class_1297 other) {
		class_243 from = method_33571(), to = other.method_33571();
		// Sight is tested by sampling 31 points on the line between the two eye positions for
		// solid blocks, not by Minecraft's block raycast.
		for (int step = 1; step < 32; step++) if (world.method_8320(class_2338.method_49638(from.method_1019(to.method_1020(from).method_1021(step / 32.0)))).solid()) return false;
		return true;
	}
	public class_5321<class_52> method_5989() { return class_5321.method_29179(class_7924.field_50079, class_2960.method_60654("entities/" + class_7923.field_41177.method_10221(type).method_12832())); }
	@Override public boolean method_5805() { return !removed && health > 0; }
	@Override public void method_5768() { method_5643(method_48923().genericKill(), Float.MAX_VALUE); }
	protected boolean invulnerableTo(class_1282 source) { return invulnerable && !source.bypassesInvulnerability(); }

	@Override public boolean method_5643(class_1282 source, float amount) {
		if (world.method_8608() || removed || dead || health <= 0 || invulnerableTo(source)) return false;
		if (!Host.current.allowDamage(this, source, amount)) return false;
		class_1293 resistance = effects.get(class_1294.field_5907);
		// No armor, protection or post-hit invulnerability ticks apply in this stub, so
		// back-to-back hits each land in full; Resistance still cuts 20% per level as in
		// Minecraft, so amplifier 1 turns 10 damage into 6.
		float taken = resistance == null || source.bypassesInvulnerability() ? amount : amount * Math.max(0, 1 - 0.2F * (resistance.method_5578() + 1));
		health = Math.max(0, health - taken);
		lastDamage = source;
		class_1297 attacker = source.method_5529();
		if (attacker != null && source.knocksBack()) method_6005(0.4, attacker.method_23317() - x, attacker.method_23321() - z);
		if (health <= 0) method_6078(source);
		else Host.current.afterDamage(this, source, amount, taken, false);
		return true;
	}
	public void method_6078(class_1282 source) {
		if (dead) return;
		dead = true;
		Host.current.afterDeath(this, source);
	}
	@Override protected void fall(float distance) { super.fall(distance); if (distance > 3 && !world.method_8608()) method_5643(method_48923().method_48827(), (float) Math.ceil(distance - 3)); }

	@Override public void method_5773() {
		if (dead) { if (++deathTime >= 20 && !(this instanceof class_1657)) method_5650(class_5529.field_26998); return; }
		effects.values().removeIf(class_1293::tick);
		moveX = moveY = moveZ = 0;
		tickAi();
		age++;
		field_5982 = method_36454(); field_6004 = method_36455(); field_6220 = field_6283; field_6259 = field_6241;
		if (method_5854() != null) return;
		if (jumping && onGround) { velocity = new class_243(velocity.field_1352, 0.42, velocity.field_1350); onGround = false; }
		travel(moveX, noGravity ? moveY : 0, moveZ);
	}
	/** The mob's brain; living entities without one only fall. */
	protected void tickAi() {}
	/** Walks a step toward a point at the given speed multiplier (movement speed attribute and Speed effect apply). */
	public void walkToward(double tx, double ty, double tz, double speed) {
		double dx = tx - x, dz = tz - z, distance = Math.sqrt(dx * dx + dz * dz);
		class_1293 boost = effects.get(class_1294.field_5904);
		double step = Math.min(distance, method_26825(noGravity && attributes.containsKey(class_5134.field_23720) ? class_5134.field_23720 : class_5134.field_23719) * speed * 0.45 * (boost == null ? 1 : 1 + 0.2 * (boost.method_5578() + 1)));
		if (distance > 1.0E-4) { moveX = dx / distance * step; moveZ = dz / distance * step; method_36456(field_6283 = field_6241 = (float) Math.toDegrees(Math.atan2(-dx, dz))); }
		if (noGravity) moveY = Math.max(-step, Math.min(step, ty - y));
	}
}
