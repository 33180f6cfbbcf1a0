/*
 * Plays wave modifiers and raider combat through real `/revenge test start` runs, then checks the
 * rule functions and mixin conditions directly. `owner` is the raid's target; `bystander` stands
 * nearby to show that raid harm stays on the owner. `start()` resets the field, sets the clock to
 * 13000, issues the command, and ticks until every arrival has spawned, logging each one into
 * `arrived`. `reset()` runs after each test: it stops the test, discards every non-player entity
 * and restores both players, so no mob or damage carries over. Melee damage is kept tiny, so long
 * plays do not kill the owner unless a test raises it for a moment.
 */
package pelmeno.revenge;

import static org.junit.jupiter.api.Assertions.*;
import static pelmeno.revenge.WaveModifiers.Kind.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Wave modifiers and raider combat through `/revenge test start`, then the rules and mixin conditions under them. */
class ModifiersTest extends GameTest {
    /**
     * Shared across all tests and set once in `players()`; `reset()` keeps them usable.
     */
    static class_3222 owner, bystander;
    static class_3218 world;
    /** Per arrival: server tick, horizontal distance to the owner, height above the ground. */
    static final List<double[]> arrived = new ArrayList<>();

    @BeforeAll
    static void players() {
        // Only the owner is an operator, which the test commands require.
        owner = join("Owner", true);
        bystander = game.join("Bystander", false, true);
        world = owner.method_51469();
        // At 0.01 per hit, raiders brushing the owner for hundreds of ticks do not kill it; the
        // combat test raises it to 2 and sets it back.
        events.rules.meleeDamage = 0.01F;
    }

    @AfterEach
    void stop() { reset(); }

    static void reset() {
        game.chat("/revenge test stop");
        // Discards raiders and mounts along with any plain mob a test spawned, so later entity
        // counts start from zero.
        world.entities().stream().filter(e -> !(e instanceof class_3222)).forEach(class_1297::method_31472);
        // Respawns first if a test, such as hot potato, killed the owner; the later setters need a
        // living player.
        if (!owner.method_5805()) owner.respawn();
        owner.method_6033(20F);
        owner.method_5814(0.5, world.groundY(0, 0), 0.5);
        // Clears the motion vector that the knockback check reads.
        owner.method_18799(class_243.field_1353);
        bystander.method_6033(20F);
        // The bystander stands 3 blocks from the owner, near enough to be caught by harm that is
        // not limited to the target.
        bystander.method_5814(3.5, world.groundY(3, 0), 0.5);
    }

    /** A one-wave test, played until every unit has arrived. */
    static Raid start(String mob, int count, String modifiers) { return start(mob, 1, count, modifiers); }

    static Raid start(String mob, int waves, int count, String modifiers) {
        reset();
        // At 13000 the clock is already past the point the admin test sets for sun-sensitive mobs,
        // so the start never changes it.
        world.method_29199(13000);
        game.chat("/revenge test start \"" + mob + "\" " + waves + " " + count + " " + modifiers);
        // Null if the command was refused; callers then fail on the first field access.
        Raid raid = events.raids.get(owner.method_5667());
        arrived.clear();
        // Ticks while no wave has begun or arrivals are still queued, for at most 600 ticks. The
        // `arrived` rows then cover every unit of the first wave.
        for (int i = 0; i < 600 && (raid.wave == 0 || !raid.arrivals.isEmpty()); i++) {
            int before = raid.mobs.size();
            game.tick();
            // Only mobs added during this tick are recorded. `Math.min` keeps the start index
            // valid if the list shrank. Distance is horizontal, using x and z; height is taken
            // against the owner's y.
            for (class_1308 m : raid.mobs.subList(Math.min(before, raid.mobs.size()), raid.mobs.size())) arrived.add(new double[] {world.method_8503().method_3780(),
                    Math.hypot(m.method_23317() - owner.method_23317(), m.method_23321() - owner.method_23321()), m.method_5668().method_23318() - owner.method_23318()});
        }
        return raid;
    }

    static void play(int ticks) { game.ticks(ticks); }

    /**
     * Damage comes from a source built on the owner; the result says whether the victim accepted
     * the hit.
     */
    static boolean hit(class_1297 victim, float amount) { return victim.method_5643(owner.method_48923().method_48802(owner), amount); }

    /**
     * Plain zombies read 0.23 here, the base that every speed assertion multiplies.
     */
    static double speed(class_1309 mob) { return mob.method_26825(class_5134.field_23719); }

    /**
     * Counts only living entities of the type, so discarded ones do not count.
     */
    static long count(Class<?> type) { return world.entities().stream().filter(e -> type.isInstance(e) && e.method_5805()).count(); }

    @Test
    void statsAndTagsChangeEachRaider() {
        Raid raid = start("minecraft:zombie", 4, "titan,reinforced,relentless,speed,resistance,moonwalk,dinnerbone,peekaboo,disco,heavy_hands,village_people,numerous");
        // NUMEROUS turns 4 into 6, and titans come a quarter as many: 6 / 4 = 1.5, rounded up to
        // 2.
        assertEquals(2, raid.waveTotal, "numerous makes 4 into 6, titans come a quarter as many");
        class_1308 titan = raid.mobs.getFirst();
        assertEquals(3.0, titan.method_26825(class_5134.field_47760), 1e-6);
        assertEquals(78.0, titan.method_6032(), 1e-4);
        assertEquals(0.23 * 0.64, speed(titan), 1e-6);
        assertEquals(0.5, titan.method_26825(class_5134.field_23718), 1e-6);
        assertTrue(titan.method_6059(class_1294.field_5904) && titan.method_6059(class_1294.field_5907) && titan.method_5767() && titan.method_5851());
        assertEquals("Dinnerbone", titan.method_5797().getString());
        assertTrue(titan.method_5752().containsAll(Set.of("revenge:titan", "revenge:heavy_hands", "revenge:village_people")));
        class_268 disco = titan.method_5781();
        class_124 colour = disco.method_1202();
        play(20);
        // The disco team colour has to change within 20 ticks.
        assertNotEquals(colour, disco.method_1202(), "the disco team changes colour");

        // BIG and SMALL_FRY may combine; the result is a baby at scale 1.5.
        class_1308 small = start("minecraft:zombie", 1, "big,small_fry,sick,glass_cannon").mobs.getFirst();
        assertTrue(small.method_6109());
        assertEquals(1.5, small.method_26825(class_5134.field_47760), 1e-6);
        assertEquals(7.5, small.method_6063(), 1e-4);
    }

    @Test
    void companionsAndMountsRideOnTheirOwn() {
        Raid company = start("minecraft:zombie", 2, "mixed_company");
        // A company of 2 grows to 3 mobs, and exactly one of them is of another type.
        assertEquals(3, company.mobs.size());
        assertEquals(1, company.mobs.stream().filter(m -> m.method_5864() != class_1299.field_6051).count());

        Raid cavalry = start("minecraft:zombie", 2, "cavalry");
        class_1308 mount = cavalry.mounts.getFirst();
        assertSame(mount, cavalry.mobs.getFirst().method_5854());
        assertTrue(mount.method_5752().contains("revenge:mount"));
        // Every mount in a wave is the same type.
        assertEquals(1, cavalry.mounts.stream().map(class_1297::method_5864).distinct().count());
        assertNull(mount.method_5642(), "an event mount steers itself");
        double far = mount.method_5858(owner);
        // Moving closer over 20 ticks shows that the mount walks toward the owner without a
        // controlling rider.
        play(20);
        assertTrue(mount.method_5858(owner) < far);

        Raid bees = start("minecraft:zombie", 1, "not_the_bees");
        class_1308 bee = bees.mounts.getFirst();
        assertSame(class_1299.field_20346, bee.method_5864());
        assertSame(bee, bees.mobs.getFirst().method_5854());
        // The bee carries the raider but never attacks; only its rider may.
        assertFalse(Revenge.mayAttack(bee, owner));
        assertTrue(Revenge.mayAttack(bees.mobs.getFirst(), owner));
    }

    @Test
    void formationsAndArrivals() {
        Raid tower = start("minecraft:zombie", 3, "tower");
        List<class_1308> stack = tower.towers.getFirst();
        assertEquals(3, stack.size());
        // Each raider rides the one below it, so index 0 is the base.
        assertSame(stack.get(0), stack.get(1).method_5854());
        assertSame(stack.get(1), stack.get(2).method_5854());
        assertNull(stack.get(0).method_5642(), "the base moves the stack");
        // Refuses a 5-point hit from the source `method_48827` builds.
        assertFalse(stack.get(2).method_5643(world.method_48963().method_48827(), 5F), "tower raiders take no fall damage");
        class_243 base = stack.get(0).method_19538(), ahead = owner.method_19538().method_1020(base).method_1029();
        ceiling(base, ahead, class_2680.STONE);
        play(40);
        // Under a stone ceiling 2 blocks up, a stack of three stays put, within 0.1 blocks.
        assertTrue(base.method_1025(stack.get(0).method_19538()) < 0.01, "a stack that does not fit under the ceiling waits");
        ceiling(base, ahead, class_2680.AIR);
        play(40);
        // Once the ceiling is air again, the base moves more than 1 block, and the top stays over
        // it in x.
        assertTrue(base.method_1025(stack.get(0).method_19538()) > 1);
        assertEquals(stack.get(0).method_23317(), stack.get(2).method_23317(), 1e-6, "the base carries the stack");

        Raid leads = start("minecraft:zombie", 3, "lead_together");
        // Leashes are attached a tick or two after arrival, so the check waits 2 ticks.
        play(2);
        assertTrue(leads.mobs.stream().allMatch(m -> m.method_5752().contains("revenge:event_leash")));
        class_1308 led = leads.mobs.stream().filter(m -> m.method_60952() != null).findFirst().orElseThrow();
        led.method_5932(true, true);
        // The leash is released with the drop flag set, yet no item entity appears.
        assertEquals(0, count(class_1542.class), "event leads never drop");

        class_1308 mole = start("minecraft:zombie", 1, "buried_alive").mobs.getFirst();
        play(2);
        // A buried raider is paused, inside a block and unable to attack, and the client gets a
        // positive offset.
        assertTrue(Revenge.paused(mole) && mole.method_5655() && !Revenge.mayAttack(mole, owner));
        assertTrue(buriedOffset(mole) > 0F);
        play(58);
        // After 60 ticks in total it has surfaced, and the offset sent last is 0.
        assertFalse(Revenge.paused(mole) || mole.method_5655());
        assertEquals(0F, buriedOffset(mole));

        start("minecraft:zombie", 2, "stage_entrance");
        // STAGE_ENTRANCE spaces arrivals 40 ticks apart, landing 5.5 to 10.5 blocks away at ground
        // height.
        assertEquals(40, arrived.get(1)[0] - arrived.get(0)[0]);
        assertTrue(arrived.stream().allMatch(a -> a[1] >= 5.5 && a[1] <= 10.5 && a[2] < 1));
        Raid sky = start("minecraft:zombie", 2, "bombardment");
        assertEquals(20, arrived.get(1)[0] - arrived.get(0)[0]);
        // BOMBARDMENT spaces them 20 ticks apart and drops them from at least 18 blocks up, 4.5 to
        // 12.5 blocks away.
        assertTrue(arrived.stream().allMatch(a -> a[1] >= 4.5 && a[1] <= 12.5 && a[2] >= 18));
        play(60);
        // Health still at 20 after landing shows they took no fall damage.
        assertTrue(sky.mobs.stream().allMatch(m -> m.method_24828() && m.method_6032() == 20F), "no fall damage");
    }

    /** A one-block ceiling 2 blocks up, 3 wide, over the 4 blocks ahead. */
    static void ceiling(class_243 base, class_243 ahead, class_2680 block) {
        // `t` walks 1 to 4 blocks along `ahead`; `side` steps across it using the perpendicular
        // (−z, x); every block sits 2 above the base.
        for (int t = 1; t < 5; t++) for (int side = -1; side < 2; side++)
            world.setBlock(class_2338.method_49638(base.method_1019(new class_243(ahead.field_1352 * t - ahead.field_1350 * side, 2, ahead.field_1350 * t + ahead.field_1352 * side))), block);
    }

    static float buriedOffset(class_1308 mob) {
        // -1 stands for no packet seen; the last matching packet wins, so this is the latest
        // offset sent for that entity.
        float offset = -1;
        for (class_2596 packet : game.connection(owner).received)
            if (packet instanceof class_2658 custom && custom.comp_1646() instanceof GuiProtocol.BuriedOffset b && b.entityId() == mob.method_5628()) offset = b.offset();
        return offset;
    }

    @Test
    void tricksPlayOut() {
        class_1308 lost = start("minecraft:zombie", 1, "confused,stampede").mobs.getFirst();
        class_243 spot = lost.method_19538();
        float yaw = lost.method_36454();
        // After 100 ticks the confused raider is still in place but has turned.
        play(100);
        assertTrue(Revenge.confused(lost) && !Revenge.wandering(lost) && !Revenge.mayAttack(lost, owner));
        assertTrue(spot.method_1025(lost.method_19538()) < 1e-6 && yaw != lost.method_36454(), "it looks around in place");
        play(120);
        // By tick 220 it wanders; by 310 the confusion is over and STAMPEDE gives 1.6× speed; by
        // 420 it is back to 0.23.
        assertTrue(Revenge.wandering(lost));
        play(90);
        assertFalse(Revenge.confused(lost));
        assertEquals(0.23 * 1.6, speed(lost), 1e-6, "stampede after the confusion");
        play(110);
        assertEquals(0.23, speed(lost), 1e-6);

        Raid potato = start("minecraft:zombie", 2, "hot_potato");
        class_1308 carrier = potato.tricks.carrier;
        bystander.method_5814(owner.method_23317() + 0.5, owner.method_23318(), owner.method_23321());
        // The carrier runs at least twice the base speed, 0.46.
        assertTrue(speed(carrier) >= 0.46 - 1e-6 && carrier.method_5851());
        play(300);
        assertFalse(carrier.method_5805());
        // The bomb burst next to both players but hurt only the owner.
        assertTrue(owner.method_6032() < 15F && bystander.method_6032() == 20F, "only the raid's player is hurt");
        // Either the blast killed the owner or the bomb passed to a new carrier.
        assertTrue(!owner.method_5805() || potato.tricks.carrier != carrier && potato.tricks.carrier.method_5851(), "the bomb moves on");

        Raid smoke = start("minecraft:zombie", 2, "smoke_and_mirrors,second_wind");
        class_1308 decoy = smoke.tricks.decoys.keySet().iterator().next();
        assertFalse(Revenge.mayAttack(decoy, owner));
        // A hit on a decoy counts as refused, and the decoy is removed.
        assertFalse(hit(decoy, 1F));
        assertTrue(decoy.method_31481(), "a decoy pops when hit");
        hit(smoke.mobs.get(0), 1000F);
        // Killing 1 of 2 raiders is half the wave, so the survivor gets 1.4× speed.
        assertEquals(0.23 * 1.4, speed(smoke.mobs.get(1)), 1e-6, "second wind at half the wave");

        Raid tags = start("minecraft:zombie", 2, "tag_team");
        play(1);
        class_1308 waiting = tags.mobs.stream().filter(m -> m.method_5797().getString().equals("Waiting")).findFirst().orElseThrow();
        assertTrue(Revenge.paused(waiting));
        play(100);
        // After 100 ticks the waiting partner switches to attacking and is no longer paused.
        assertEquals("Attacking", waiting.method_5797().getString());
        assertFalse(Revenge.paused(waiting));

        class_1308 statue = start("minecraft:zombie", 1, "red_light").mobs.getFirst();
        class_243 look = statue.method_33571().method_1020(owner.method_33571());
        // Yaw is atan2(−dx, dz) and pitch is −asin of the normalized dy, so the owner looks
        // straight at the statue.
        owner.method_36456((float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350)));
        owner.method_36457((float) -Math.toDegrees(Math.asin(look.method_1029().field_1351)));
        assertTrue(Revenge.paused(statue));
        owner.method_36456(owner.method_36454() + 180);
        // Turning 180 degrees away releases it.
        assertFalse(Revenge.paused(statue));

        Raid dolls = start("minecraft:slime", 1, "russian_dolls");
        hit(dolls.mobs.getFirst(), 1000F);
        play(25);
        // One parent and two dolls gives a wave total of 3.
        assertEquals(3, dolls.waveTotal);
        // Exactly two slimes remain after the kill, so the vanilla split did not add more.
        assertEquals(2, count(class_1621.class), "two owned dolls, no vanilla split");
        assertTrue(dolls.mobs.stream().allMatch(m -> m.method_5752().contains("revenge:doll_child") && EventEntities.owner(m).equals(owner.method_5667())));

        Raid lag = start("minecraft:zombie", 1, "bad_connection,bouncy,cavalry,oiia_oiia");
        class_1308 rider = lag.mobs.getFirst(), mount = lag.mounts.getFirst();
        double ground = mount.method_23318(), top = ground;
        // Ticks until the rider pauses, for up to 120 ticks, and records the mount's highest y to
        // show the mount is the one bouncing.
        for (int i = 0; i < 120 && !Revenge.paused(rider); i++) { play(1); top = Math.max(top, mount.method_23318()); }
        assertTrue(Revenge.paused(mount) && top > ground + 0.3, "the unit pauses together; the mount does the jumping");
        double base = mount.method_26825(class_5134.field_23719);
        play(20);
        assertFalse(Revenge.paused(rider));
        // Twenty ticks after the pause, the mount runs at 1.6× its base, then returns to base 40
        // ticks later.
        assertEquals(base * 1.6, mount.method_26825(class_5134.field_23719), 1e-6);
        play(40);
        assertEquals(base, mount.method_26825(class_5134.field_23719), 1e-6);
        assertTrue(spins(rider) && spins(mount), "oiia: rider and mount keep spinning");
        hit(mount, 1000F);
        // With its mount dead, the rider restarts the cycle at its own base of 0.23.
        assertTrue(lagsAgain(rider, 0.23), "a rider whose mount died goes on lagging alone");

        List<class_1308> stack = start("minecraft:zombie", 1, 3, "tower,bad_connection").towers.getFirst();
        class_1308 highest = stack.getLast();
        for (int i = 0; i < 120 && !Revenge.paused(highest); i++) play(1);
        play(20);
        assertEquals(0.23 * 1.6, speed(highest), 1e-6);
        hit(stack.getFirst(), 1000F);
        // Killing the base restacks the tower, and the upper raider drops the boost it carried.
        assertTrue(lagsAgain(highest, 0.23), "the restacked survivors go on lagging, and lose the boost that outlived their base");
    }

    /** The unit freezes again at its unboosted speed, then boosts by 60% and slows down again. */
    static boolean lagsAgain(class_1308 mob, double base) {
        // Two ticks let a previous pause end before waiting for the next one, for up to 300 ticks.
        play(2);
        for (int i = 0; i < 300 && !Revenge.paused(mob); i++) play(1);
        boolean frozen = Revenge.paused(mob) && Math.abs(speed(mob) - base) < 1e-6;
        play(21);
        // 21 ticks after the freeze the speed is 1.6× base, and 40 ticks later it is back at base.
        boolean boosted = Math.abs(speed(mob) - base * 1.6) < 1e-6;
        play(40);
        return frozen && boosted && Math.abs(speed(mob) - base) < 1e-6;
    }

    /** Two frames a tick apart turn the entity differently from its body. */
    static boolean spins(class_1308 mob) {
        float[] turn = new float[2];
        for (int frame = 0; frame < 2; frame++) {
            game.client.render(0, 0);
            class_922.Drawn drawn = game.client.drawn.stream().filter(d -> d.id() == mob.method_5628()).findFirst().orElseThrow();
            // Folds the drawn yaw minus the body yaw into the range 0..360, so the two frames
            // compare without wraparound.
            turn[frame] = ((drawn.yaw() - mob.field_6283) % 360 + 360) % 360;
            play(1);
        }
        // A difference of more than one degree between frames means the model keeps turning.
        return Math.abs(turn[0] - turn[1]) > 1;
    }

    @Test
    void raidersFightOnlyTheirTarget() {
        events.rules.meleeDamage = 2F;
        class_1308 titan = start("minecraft:zombie", 1, "titan,heavy_hands,peekaboo").mobs.getFirst();
        for (int i = 0; i < 400 && owner.method_6032() == 20F; i++) play(1);
        events.rules.meleeDamage = 0.01F;
        // Titans deal 50% more, so 2 becomes 3 and health drops from 20 to 17.
        assertEquals(17F, owner.method_6032(), 1e-4, "titans deal 50% more");
        assertFalse(titan.method_5767(), "peekaboo is revealed by the attack");
        assertTrue(owner.method_18798().method_1033() > 0.6, "heavy hands knock back");

        class_1308 slime = start("minecraft:slime", 1, "none").mobs.getFirst();
        double far = Math.sqrt(slime.method_5858(owner));
        play(60);
        // Over 60 ticks the slime closes by more than 2 blocks.
        assertTrue(Math.sqrt(slime.method_5858(owner)) < far - 2, "slimes hop toward their target");

        class_1308 archer = start("minecraft:skeleton", 1, "none").mobs.getFirst();
        // An arrow owned by the raider passes through the bystander, whose health stays 20.
        assertEquals(20F, shoot(archer, bystander));
        assertTrue(shoot(archer, owner) < 20F, "raider arrows hit only their target");
        int hits = 0;
        // Health is refilled each tick, so every drop below 20 counts as one hit; three are needed
        // within 400 ticks.
        for (int i = 0; i < 400 && hits < 3; i++) { owner.method_6033(20F); play(1); if (owner.method_6032() < 20F) hits++; }
        assertEquals(3, hits, "the archer keeps hitting from where it holds its distance");

        class_1308 creeper = start("minecraft:creeper", 1, "none").mobs.getFirst();
        creeper.method_6092(new class_1293(class_1294.field_5904, -1, 0, false, true));
        bystander.method_5814(owner.method_23317() + 1, owner.method_23318(), owner.method_23321());
        for (int i = 0; i < 400 && !creeper.method_31481(); i++) play(1);
        // The creeper blast hurts only the owner, leaves no effect cloud, and leaves the block
        // under the owner intact.
        assertTrue(owner.method_6032() < 20F && bystander.method_6032() == 20F);
        assertEquals(0, count(class_1295.class), "no effect cloud");
        assertTrue(world.method_8320(owner.method_24515().method_10074()).solid(), "no block breaks");

        class_1308 stray = (class_1308) class_1299.field_6051.method_5883(world);
        stray.method_5780("revenge:raider");
        stray.method_5780("mr_owner_" + UUID.randomUUID());
        // Adding an entity tagged as a raider with a random owner returns false, as does adding a
        // raid projectile whose raid is missing; both entities end up removed.
        assertFalse(world.method_8649(stray));
        class_1667 arrow = new class_1667(class_1299.field_6122, world);
        arrow.method_5780("revenge:projectile");
        arrow.method_5780("mr_owner_" + owner.method_5667());
        assertFalse(world.method_8649(arrow));
        assertTrue(stray.method_31481() && arrow.method_31481(), "a raider or raid arrow without its raid is discarded when it loads");
    }

    /** Fires an arrow from 2 blocks in front of the victim straight at it; returns the victim's health after. */
    static float shoot(class_1308 shooter, class_3222 victim) {
        class_1667 arrow = new class_1667(class_1299.field_6122, world);
        arrow.method_7432(shooter);
        // The arrow starts 2 blocks west of the victim and 1 block up, moving east, so it reaches
        // the victim within the 4 ticks played.
        arrow.method_5814(victim.method_23317() - 2, victim.method_23318() + 1, victim.method_23321());
        arrow.method_18799(new class_243(1, 0.05, 0));
        world.method_8649(arrow);
        play(4);
        return victim.method_6032();
    }

    @Test
    void bellsSoundsAndMoonwalk() {
        Raid raid = start("minecraft:zombie", 2, "village_people,moonwalk");
        class_1308 first = raid.mobs.get(0), second = raid.mobs.get(1);
        class_1308 plain = (class_1308) game.spawn("minecraft:zombie", 1).getFirst();
        class_3721.ring(world, first.method_24515());
        // The bell effect lands on the raider but not on the plain zombie nearby.
        assertTrue(first.method_6059(class_1294.field_5912) && !plain.method_6059(class_1294.field_5912), "the bell reveals raiders only");
        world.sounds.clear();
        first.method_5966();
        second.method_5966();
        plain.method_5966();
        // Of three ambient calls, the two raiders produce a single villager sound while the plain
        // zombie keeps its own sound.
        assertEquals(List.of("minecraft:entity.villager.ambient@" + first.method_5628(), "minecraft:entity.zombie.ambient@" + plain.method_5628()), List.copyOf(world.sounds));
        long last = world.method_8503().method_3780(), calls = 0;
        for (int i = 0; i < 300; i++) {
            world.sounds.clear();
            play(1);
            if (world.sounds.stream().noneMatch(s -> s.startsWith("minecraft:entity.villager"))) continue;
            // Consecutive villager calls from the raid must be at least 40 ticks apart.
            assertTrue(world.method_8503().method_3780() - last >= 40, "one call per raid every 40 ticks");
            last = world.method_8503().method_3780();
            calls++;
        }
        assertTrue(calls > 0);
        // The moonwalker is drawn facing backward, 180 degrees from its body; a plain mob is drawn
        // at 0.
        assertEquals(180F, turn(first), 1e-3F);
        assertEquals(0F, turn(plain), 1e-3F);
        plain.method_5873(first, true);
        ModifierEffects.applyModifiers(plain, List.of(MOONWALK));
        // Once mounted, a moonwalker is drawn facing its target.
        assertEquals(0F, turn(plain), 1e-3F, "a mounted moonwalker faces its target");
        plain.method_31472();
    }

    static float turn(class_1308 mob) {
        game.client.render(0, 0);
        class_922.Drawn drawn = game.client.drawn.stream().filter(d -> d.id() == mob.method_5628()).findFirst().orElseThrow();
        // Folds the difference into 0..180, so 180 means drawn backward.
        return Math.abs(((drawn.yaw() - mob.field_6283) % 360 + 540) % 360 - 180);
    }

    @Test
    void mixinsLeaveOrdinaryMobsAlone() {
        class_1308 horse = (class_1308) game.spawn("minecraft:horse", 1).getFirst(), zombie = (class_1308) game.spawn("minecraft:zombie", 1).getFirst();
        zombie.method_5873(horse, true);
        assertSame(zombie, horse.method_5642());
        zombie.method_5780("revenge:titan");
        zombie.method_5780("revenge:event_leash");
        owner.method_5643(owner.method_48923().method_48812(zombie), 2F);
        // Tags alone, without the raider tag and owner, change nothing: 2 damage leaves 18.
        assertEquals(18F, owner.method_6032());
        zombie.method_60964(owner, true);
        zombie.method_5932(true, true);
        // An unowned event-leash tag still drops its lead.
        assertEquals(1, count(class_1542.class));
        // An arrow from an ordinary mob hurts the bystander by the full 2.
        assertEquals(20F, shoot(zombie, bystander) + 2F, "anyone else's arrow hits anyone");
        zombie.method_5780("revenge:raider");
        zombie.method_5780("revenge:glass_cannon");
        zombie.method_5780("mr_owner_" + owner.method_5667());
        owner.method_5643(owner.method_48923().method_48812(zombie), 2F);
        // Owned raider tags make 2 × 1.5 × 1.5 = 4.5 damage, so 18 drops to 13.5.
        assertEquals(13.5F, owner.method_6032(), "titan and glass cannon: 2 x 1.5 x 1.5");
        class_1621 slime = (class_1621) game.spawn("minecraft:slime", 1).getFirst();
        slime.method_5780("revenge:doll_child");
        hit(slime, 100F);
        play(21);
        // The doll tag on a plain slime does not stop its split.
        assertTrue(count(class_1621.class) >= 2, "a plain slime splits");
        class_1548 creeper = (class_1548) class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:creeper")).method_5883(world);
        int ground = world.groundY(500, 0);
        creeper.method_5808(500.5, ground, 0.5, 0, 0);
        creeper.method_6092(new class_1293(class_1294.field_5904, -1, 0, false, true));
        world.method_8649(creeper);
        creeper.method_7005(1);
        play(31);
        // Far from the players, an untagged creeper leaves its cloud and breaks the block under
        // it.
        assertEquals(1, count(class_1295.class));
        assertFalse(world.method_8320(new class_2338(500, ground - 1, 0)).solid(), "a plain creeper breaks blocks");
    }

    @Test
    void compatibleKeepsConflictingModifiersApart() {
        for (WaveModifiers.Kind[] pair : new WaveModifiers.Kind[][] {{BOMBARDMENT, BURIED_ALIVE}, {STAGE_ENTRANCE, BOMBARDMENT}, {NOT_THE_BEES, CAVALRY},
                {TOWER, NOT_THE_BEES}, {TOWER, CAVALRY}, {BOMBARDMENT, TOWER}, {TOWER, RUSSIAN_DOLLS}, {SMOKE_AND_MIRRORS, TOWER}, {DISCO, TAG_TEAM},
                {TITAN, SMALL_FRY}, {BIG, TITAN}, {TITAN, RUSSIAN_DOLLS}, {RUSSIAN_DOLLS, SMALL_FRY}, {BIG, RUSSIAN_DOLLS}, {SICK, REINFORCED}, {SPEED, SPEED}})
            assertFalse(WaveModifiers.compatible(pair[0], pair[1]) || WaveModifiers.compatible(pair[1], pair[0]), pair[0] + "+" + pair[1]);
        assertTrue(WaveModifiers.compatible(BIG, SMALL_FRY) && WaveModifiers.compatible(CAVALRY, BURIED_ALIVE) && WaveModifiers.compatible(TAG_TEAM, RED_LIGHT));
    }

    @Test
    void rollPicksCompatibleCombinationsAndSizesGrow() {
        List<WaveModifiers.Kind> pool = List.of(SPEED, TOWER, CAVALRY);
        int[] chances = {20, 40, 30, 10};
        // The chances read as 0, 1, 2 or 3 modifiers with cumulative bounds 20, 60, 90 and 100. A
        // roll of 19 falls in the first band and gives none; 25 gives one.
        assertEquals(List.of(), WaveModifiers.roll(19, pool, new Random(1), chances, 2, c -> true));
        assertEquals(1, WaveModifiers.roll(25, pool, new Random(1), chances, 2, c -> true).size());
        for (int seed = 0; seed < 20; seed++)
            assertTrue(Set.of(List.of(SPEED, TOWER), List.of(SPEED, CAVALRY)).contains(WaveModifiers.roll(65, pool, new Random(seed), chances, 2, c -> true)));
        // 95 asks for three, but the predicate refuses any set containing CAVALRY, so two remain.
        assertEquals(List.of(SPEED, TOWER), WaveModifiers.roll(95, pool, new Random(1), chances, 2, c -> !c.contains(CAVALRY)), "three do not fit, so two");
        for (int seed = 0; seed < 20; seed++)
            assertEquals(List.of(CAVALRY), WaveModifiers.roll(25, List.of(SPEED, CAVALRY), new Random(seed), chances, 10000, c -> true), "cavalry weighs more");
        // 100 is past the last band and throws.
        assertThrows(IllegalArgumentException.class, () -> WaveModifiers.roll(100, pool, new Random(), chances, 2, c -> true));
        // NUMEROUS turns 5 into 8 and 60 into 64, capped at the limit; no modifier leaves 5; a
        // company of 3 becomes 5.
        assertEquals(List.of(8, 64, 5, 5), List.of(WaveModifiers.size(5, List.of(NUMEROUS)), WaveModifiers.size(60, List.of(NUMEROUS)),
                WaveModifiers.size(5, List.of()), WaveModifiers.companySize(3, List.of(MIXED_COMPANY))));
        // The announcement merges the modifier names with the given line and appends the attacker
        // count.
        assertEquals("Wave 1 --- Looks like they are faster and Zombies ride Horses (3 attackers)",
                WaveModifiers.announcement(1, 2, 3, List.of(SPEED, CAVALRY), "Looks like Zombies ride Horses"));
    }

    @Test
    void supportedModifiersFollowTheMobAndThePlace() {
        // A zombie with room to grow, in the open, supports every kind.
        assertEquals(Set.of(WaveModifiers.Kind.values()), Set.copyOf(events.regional.supportedModifiers(owner, class_1299.field_6051, 3, 10, true)));
        List<WaveModifiers.Kind> full = events.regional.supportedModifiers(owner, class_1299.field_6051, 10, 10, false);
        // At 10 of 10 with the last argument false, NUMEROUS and CAVALRY drop out.
        assertFalse(full.contains(NUMEROUS) || full.contains(CAVALRY));
        List<WaveModifiers.Kind> phantom = events.regional.supportedModifiers(owner, class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:phantom")), 3, 10, true);
        assertTrue(phantom.containsAll(List.of(SPEED, TITAN, BAD_CONNECTION)));
        assertTrue(phantom.stream().noneMatch(List.of(TOWER, BURIED_ALIVE, BOUNCY, CAVALRY, BOMBARDMENT, SMALL_FRY, NOT_THE_BEES, STAMPEDE)::contains));
        assertFalse(events.regional.supportedModifiers(owner, class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:skeleton")), 3, 10, true).contains(SMALL_FRY));
        // Water at the owner's spot refuses the ground and mount kinds, but TOWER remains.
        world.setBlock(owner.method_24515(), class_2680.WATER);
        List<WaveModifiers.Kind> wet = events.regional.supportedModifiers(owner, class_1299.field_6051, 3, 10, true);
        world.setBlock(owner.method_24515(), class_2680.AIR);
        assertTrue(wet.contains(TOWER) && wet.stream().noneMatch(List.of(BURIED_ALIVE, NOT_THE_BEES, MIXED_COMPANY, BOMBARDMENT, CAVALRY)::contains));
        // An entity type that is not a mob throws.
        assertThrows(IllegalArgumentException.class, () -> events.regional.supportedModifiers(owner, class_1299.field_6122, 3, 10, true));
    }

    @Test
    void forcedModifiersHoldForEveryWaveUnlessTheSpotRefusesThem() {
        // A one-second pause lets the second wave begin within the 600-tick loop.
        events.rules.wavePauseSeconds = 1;
        Raid raid = start("minecraft:zombie", 2, 1, "speed,random");
        List<WaveModifiers.Kind> first = raid.waveModifiers;
        assertEquals(List.of(first, SPEED), List.of(raid.testWaveModifiers, first.getFirst()));
        for (int i = 0; i < 600 && raid.wave < 2; i++) {
            // Kills every raider each tick to move the waves forward; copying the list avoids
            // changing it while iterating.
            List.copyOf(raid.mobs).forEach(m -> hit(m, 1000F));
            play(1);
        }
        // The random pick made for wave 1 stays the same in wave 2.
        assertEquals(first, raid.waveModifiers, "the random pick holds for every wave");
        reset();
        game.chat("/revenge test start \"minecraft:zombie\" 1 1 buried_alive");
        world.setBlock(owner.method_24515(), class_2680.WATER);
        List<String> said = chat(() -> play(40));
        world.setBlock(owner.method_24515(), class_2680.AIR);
        // When the spot turns to water before a buried start, the test is cancelled with a message
        // and no raid remains.
        assertTrue(said.contains("[Revenge] The requested modifiers are unsupported here. Test cancelled."), said::toString);
        assertNull(events.raids.get(owner.method_5667()));
    }
}
