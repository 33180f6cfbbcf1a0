// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.server.MinecraftServer;

/** World: the shared part of the server and client worlds. */
public abstract class class_1937 implements class_1922 {
	public static final class_5321<class_1937> field_25179 = key("overworld"), field_25180 = key("the_nether"), field_25181 = key("the_end");
	protected final class_5321<class_1937> key;
	/**
	 * The seed is fixed here, so runs repeat; Minecraft does not seed the world random with a
	 * constant.
	 */
	private final class_5819 random = new class_5819(42);
	private final class_8109 damageSources = new class_8109();
	/** The last sounds played here, newest last: "sound id@entity id or position". */
	public final Deque<String> sounds = new ArrayDeque<>();

	private static class_5321<class_1937> key(String id) { return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id)); }
	protected class_1937(class_5321<class_1937> key) { this.key = key; }
	public abstract boolean method_8608();
	public abstract MinecraftServer method_8503();
	public abstract class_1297 method_8469(int id);
	public abstract List<class_1297> entitiesIn(class_238 box);
	public boolean method_8649(class_1297 entity) { return false; }
	public void removeEntity(class_1297 entity) {}
	public class_5321<class_1937> method_27983() { return key; }
	public class_2874 method_8597() { return method_8503().method_3847(key).method_8597(); }
	public class_1267 method_8407() { return method_8503().difficulty; }
	public class_269 method_8428() { return method_8503().method_3845(); }
	public long method_8532() { return method_8503().timeOfDay; }
	public void method_29199(long time) { method_8503().timeOfDay = time; }
	public class_5819 method_8409() { return random; }
	public class_8109 method_48963() { return damageSources; }

	/**
	 * This stub checks only solid blocks; Minecraft also counts colliding entities and the world
	 * border.
	 */
	public boolean method_8587(class_1297 entity, class_238 box) { return !solidIn(box); }
	public boolean solidIn(class_238 box) {
		for (int bx = (int) Math.floor(box.field_1323); bx < box.field_1320; bx++) for (int by = (int) Math.floor(box.field_1322); by < box.field_1325; by++)
			for (int bz = (int) Math.floor(box.field_1321); bz < box.field_1324; bz++) if (method_8320(new class_2338(bx, by, bz)).solid()) return true;
		return false;
	}
	/** Height of the highest solid block top under the entity, from its feet down. */
	public double floorBelow(class_1297 entity) {
		class_238 box = entity.method_5829();
		double best = -1000;
		for (double px : new double[] {box.field_1323 + 0.01, box.field_1320 - 0.01}) for (double pz : new double[] {box.field_1321 + 0.01, box.field_1324 - 0.01})
			for (int by = (int) Math.floor(entity.method_23318() + 0.001); by > entity.method_23318() - 64; by--)
				if (method_8320(new class_2338((int) Math.floor(px), by - 1, (int) Math.floor(pz))).solid()) { best = Math.max(best, by); break; }
		return best;
	}
	public void playSound(class_1297 entity, class_3414 sound) { record(sound.method_14833() + "@" + entity.method_5628()); }
	public void method_8465(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) {
		// This stub only records the sound, ignoring volume, pitch, category, seed and the
		// excluded player; Minecraft plays it to nearby players.
		record(sound.comp_349().method_14833() + "@" + (int) x + "," + (int) y + "," + (int) z);
	}
	protected void record(String sound) { sounds.addLast(sound); if (sounds.size() > 200) sounds.removeFirst(); }

	public class_1927 method_8437(class_1297 source, double x, double y, double z, float power, class_7867 type) {
		return method_55117(source, null, null, x, y, z, power, false, type);
	}
	public class_1927 method_55117(class_1297 source, class_1282 damage, class_5362 behavior, double x, double y, double z, float power, boolean fire, class_7867 type) {
		// The fire flag is ignored here, so no fire is placed, unlike in Minecraft.
		class_1927 explosion = new class_1927(this, source, damage == null ? damageSources.method_48807(source, source instanceof class_1676 p ? p.method_24921() : source) : damage,
			behavior != null ? behavior : source == null ? new class_5362() : new class_5361(source), new class_243(x, y, z), power, type);
		explosion.explode();
		return explosion;
	}
	public void setBlock(class_2338 pos, class_2680 state) {}

	/** ExplosionSourceType. */
	public enum class_7867 { field_40888, field_40889, field_40890, field_40891, field_47236 }
}
