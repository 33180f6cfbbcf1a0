// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/** Entity: position, box, tags, riding; moved by the world's tick. */
public class class_1297 {
	private static final AtomicInteger IDS = new AtomicInteger();
	protected final class_1299<?> type;
	protected class_1937 world;
	private int id = IDS.incrementAndGet();
	protected UUID uuid = UUID.randomUUID();
	protected double x, y, z;
	private float yaw, pitch;
	public float field_5982, field_6004, field_6017;
	protected class_243 velocity = class_243.field_1353;
	protected boolean onGround, removed, invisible, invulnerable, noGravity, glowing, customNameVisible;
	private class_2561 customName;
	private final Set<String> tags = new HashSet<>();
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();
	public int age;

	public class_1297(class_1299<?> type, class_1937 world) { this.type = type; this.world = world; }

	public class_1299<?> method_5864() { return type; }
	public class_1937 method_37908() { return world; }
	public int method_5628() { return id; }
	public void method_5838(int value) { id = value; }
	public UUID method_5667() { return uuid; }
	public String method_5820() { return uuid.toString(); }
	public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470(type.name()); }
	public void method_5665(class_2561 name) { customName = name; }
	public class_2561 method_5797() { return customName; }
	public void method_5880(boolean visible) { customNameVisible = visible; }
	public void method_5648(boolean value) { invisible = value; }
	public boolean method_5767() { return invisible; }
	public boolean method_5655() { return invulnerable; }
	public void method_5684(boolean value) { invulnerable = value; }
	public boolean method_5740() { return noGravity; }
	public void method_5875(boolean value) { noGravity = value; }
	public void method_5834(boolean value) { glowing = value; }
	public boolean method_5851() { return glowing; }
	public boolean method_5687(int level) { return false; }
	public boolean method_7325() { return false; }
	public boolean method_5805() { return !removed; }
	public boolean method_31481() { return removed; }
	public boolean method_24828() { return onGround; }
	public Set<String> method_5752() { return tags; }
	public boolean method_5780(String tag) { return tags.size() < 1024 && tags.add(tag); }
	public boolean method_5738(String tag) { return tags.remove(tag); }

	public double method_23317() { return x; }
	public double method_23318() { return y; }
	public double method_23321() { return z; }
	public class_243 method_19538() { return new class_243(x, y, z); }
	public class_2338 method_24515() { return class_2338.method_49638(method_19538()); }
	public float method_5751() { return method_17682() * 0.85F; }
	public double method_23320() { return y + method_5751(); }
	public class_243 method_33571() { return new class_243(x, method_23320(), z); }
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public void method_36456(float value) { yaw = value; }
	public void method_36457(float value) { pitch = value; }
	public class_243 method_5720() {
		double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
		return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
	}
	public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
	public void method_5808(double x, double y, double z, float yaw, float pitch) { method_5814(x, y, z); this.yaw = field_5982 = yaw; this.pitch = field_6004 = pitch; }
	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 value) { velocity = value; }
	public float method_17681() { return type.width(); }
	public float method_17682() { return type.height(); }
	public class_238 method_5829() { double half = method_17681() / 2.0; return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half); }
	public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); }
	public double method_5649(double x, double y, double z) { return method_19538().method_1025(new class_243(x, y, z)); }
	public boolean method_5799() { return world.method_8316(class_2338.method_49638(new class_243(x, y + 0.1, z))).isWater(); }

	public class_1297 method_5854() { return vehicle; }
	public boolean method_5765() { return vehicle != null; }
	public List<class_1297> method_5685() { return passengers; }
	public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.getFirst(); }
	public class_1297 method_5668() { return vehicle == null ? this : vehicle.method_5668(); }
	public Stream<class_1297> method_24204() { return Stream.concat(Stream.of(this), passengers.stream().flatMap(class_1297::method_24204)); }
	public class_1309 method_5642() { return null; }
	public boolean method_5873(class_1297 mount, boolean force) {
		// Already riding anything makes this fail, and force is ignored; Minecraft's startRiding
		// dismounts the old vehicle first and, unless forced, checks whether rider and mount allow
		// it.
		if (mount == this || mount.method_5668() == this || vehicle != null || mount.removed) return false;
		vehicle = mount; mount.passengers.add(this); mount.method_24201(this);
		return true;
	}
	public void method_5848() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }
	public void method_24201(class_1297 passenger) {
		int index = passengers.indexOf(passenger);
		passenger.method_5814(x, y + method_17682() * 0.75 + Math.max(0, index) * 0.5, z);
		passenger.passengers.forEach(passenger::method_24201);
	}

	public boolean method_5643(class_1282 source, float amount) { return false; }
	public void method_5768() { method_5650(class_5529.field_26998); }
	public void method_31472() { method_5650(class_5529.field_26999); }
	/**
	 * Every reason dismounts the entity and its passengers; Minecraft makes a removed entity leave
	 * its own vehicle only when the reason destroys it.
	 */
	public void method_5650(class_5529 reason) {
		if (removed) return;
		removed = true;
		method_5848();
		List.copyOf(passengers).forEach(class_1297::method_5848);
		if (world != null) world.removeEntity(this);
	}
	public void method_38785() { field_6017 = 0; }
	/**
	 * Empties the caller's stack and drops a copy, returning null if the world refuses it;
	 * Minecraft hands the stack itself to the new item entity and leaves its count alone.
	 */
	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960()) return null;
		class_1542 item = new class_1542(world, x, y, z, stack.method_7972());
		stack.method_7939(0);
		return world.method_8649(item) ? item : null;
	}
	public class_268 method_5781() { return world.method_8428().method_1164(method_5820()); }
	public class_8109 method_48923() { return world.method_48963(); }
	public class_5455 method_56673() { return class_5455.INSTANCE; }

	/** One game tick: gravity, velocity, ground. */
	public void method_5773() {
		// Gravity and movement run for every unridden entity; Minecraft's base Entity.tick moves
		// nothing and leaves that to subclasses.
		age++;
		field_5982 = yaw; field_6004 = pitch;
		if (vehicle == null) travel(0, 0, 0);
	}
	/** Gravity (or flight), plus this tick's own step, then the ground and friction; passengers follow. */
	protected void travel(double stepX, double stepY, double stepZ) {
		double vy = noGravity ? velocity.field_1351 * 0.9 + stepY : (velocity.field_1351 - 0.08) * 0.98;
		method_5784(velocity.field_1352 + stepX, vy, velocity.field_1350 + stepZ);
		velocity = new class_243(velocity.field_1352 * 0.6, onGround ? 0 : vy - stepY, velocity.field_1350 * 0.6);
		for (class_1297 passenger : passengers) method_24201(passenger);
	}
	/** Moves by a step, stopping at solid blocks; lands on the ground. */
	public void method_5784(double dx, double dy, double dz) {
		// A blocked, grounded entity climbs a whole block at once; Minecraft's usual step height
		// is 0.6, so a full block needs a jump.
		class_238 moved = method_5829().method_989(dx, 0, dz);
		if (!world.solidIn(moved)) { x += dx; z += dz; }
		else if (onGround && !world.solidIn(moved.method_989(0, 1.01, 0))) { x += dx; z += dz; y = Math.floor(y) + 1; }
		double floor = world.floorBelow(this);
		if (dy < 0 && y + dy <= floor) {
			y = floor;
			if (!onGround) { onGround = true; fall(field_6017); }
		} else if (dy != 0) { y += dy; onGround = false; if (dy < 0) field_6017 -= (float) dy; }
		else onGround = y <= floor;
	}
	protected void fall(float distance) { method_38785(); }

	/** RemovalReason. */
	public enum class_5529 { field_26998, field_26999, field_27000, field_27001 }
}
