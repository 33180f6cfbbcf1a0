// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.UUID;

/** MobEntity: goals, navigation, controls, target, leash, ambient sounds. */
public class class_1308 extends class_1309 {
	protected final class_1355 field_6201 = new class_1355(), field_6185 = new class_1355();
	protected final class_1335 moveControl = createMoveControl();
	protected final class_1333 lookControl = new class_1333(this);
	protected final class_1334 jumpControl = new class_1334(this);
	protected final class_1408 navigation = type.navigation(this);
	private class_1309 target;
	/**
	 * Loot pickup starts enabled in this stub, whereas Minecraft mobs start with it off.
	 */
	private boolean baby, persistent, canPickUpLoot = true, attacking;
	private class_1297 leashHolder;
	private UUID angryAt;
	private int angerTime, ambientSoundChance;

	public class_1308(class_1299<?> type, class_1937 world) { super(type, world); noGravity = type.flies(); }
	protected class_1335 createMoveControl() { return new class_1335(this); }
	public class_1408 method_5942() { return navigation; }
	public class_1335 method_5962() { return moveControl; }
	public class_1333 method_5988() { return lookControl; }
	public class_1334 method_5993() { return jumpControl; }
	public void method_5980(class_1309 value) { target = value; }
	public class_1309 method_5968() { return target; }
	public void method_19540(boolean value) { attacking = value; }
	public void method_5971() { persistent = true; }
	public void method_5952(boolean value) { canPickUpLoot = value; }
	/**
	 * The drop chance is ignored here, while Minecraft stores one for each equipment slot.
	 */
	public void method_5946(class_1304 slot, float chance) {}
	public void method_7217(boolean value) { if (type.babies()) baby = value; }
	@Override public boolean method_6109() { return baby; }
	/**
	 * Returns the data unchanged, without the follow-range bonus and handedness that Minecraft
	 * rolls when a mob spawns.
	 */
	public class_1315 method_5943(class_3218 world, class_1266 difficulty, class_3730 reason, class_1315 data) { return data; }
	public void method_29513(UUID id) { angryAt = id; }
	public void method_29509() { angerTime = 400 + world.method_8409().method_43048(400); }
	@Override public class_1309 method_5642() { return method_31483() instanceof class_1308 rider ? rider : null; }
	public boolean method_6121(class_1297 other) { return other.method_5643(method_48923().method_48812(this), (float) method_26825(class_5134.field_23721)); }

	public class_1297 method_60952() { return leashHolder; }
	public void method_60964(class_1297 holder, boolean sendPacket) { leashHolder = holder; }
	public void method_5932(boolean sendPacket, boolean dropItem) {
		if (leashHolder == null) return;
		leashHolder = null;
		if (dropItem && !world.method_8608()) method_5775(new class_1799(class_1802.field_8719, 1));
	}
	/**
	 * Minecraft's base mob has no ambient sound, but in this stub every type plays its own.
	 */
	protected class_3414 method_5994() { return type.ambientSound(); }
	public void method_5966() {
		class_3414 sound = this.method_5994();
		if (sound != null) world.playSound(this, sound);
	}

	@Override protected void tickAi() {
		if (world.method_8608()) return;
		if (angerTime > 0 && --angerTime == 0) angryAt = null;
		if (leashHolder != null) {
			double distance = Math.sqrt(method_5858(leashHolder));
			if (leashHolder.method_31481() || distance > 10) method_5932(true, true);
			else if (distance > 6) walkToward(leashHolder.method_23317(), leashHolder.method_23318(), leashHolder.method_23321(), 1.0);
		}
		if (world.method_8409().method_43048(1000) < ambientSoundChance++) { ambientSoundChance = -80; method_5966(); }
		if (method_5642() instanceof class_1308 rider) { moveX = rider.moveX; moveZ = rider.moveZ; if (moveX != 0 || moveZ != 0) method_36456(rider.method_36454()); return; }
		field_6185.method_6275(); field_6201.method_6275();
		navigation.method_6360(); moveControl.method_6240(); lookControl.method_6231(); jumpControl.method_6234();
	}
}
