/*
 * Drives a raider toward the raid's combat target and, when allowed, attacks with a creeper fuse,
 * a ranged shot or a melee hit. Each tick runs in this order: cooldown countdown, pause check,
 * confused wandering, stampede timer, looking and moving, then the attack. The single cooldown
 * field is shared by ranged shots (40 ticks) and melee hits (20 ticks). Stopping both holds the
 * mob still and sets a creeper's fuse state to -1.
 */
package pelmeno.revenge;

import java.util.EnumSet;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1548;
import net.minecraft.class_1603;
import net.minecraft.class_1621;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import pelmeno.revenge.mixin.CubeMoveControlAccess;

/** A raider's whole AI: pursue the raid's target and, when allowed, hit it, shoot it or blow up next to it. */
final class PersonalAttackGoal extends class_1352 {
    private final class_1308 mob;
    private final class_3222 player;
    private final float damage;
    private final boolean attacks;
    private int cooldown;
    /**
     * -1 until the stampede timer starts, then the tick it ends; it is never reset.
     */
    private long stampedeUntil = -1L;

    PersonalAttackGoal(class_1308 mob, class_3222 player, float damage, boolean attacks) {
        this.mob = mob;
        this.player = player;
        this.damage = damage;
        this.attacks = attacks;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406, class_4134.field_18407));
    }

    private class_3222 target() {
        return Revenge.combatTarget(mob, player);
    }

    @Override
    public boolean method_6264() {
        class_3222 target = target();
        // A dead, spectating or other-dimension target ends the goal.
        return target != null && target.method_5805() && !target.method_7325() && target.method_37908() == mob.method_37908();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6270() {
        hold();
        if (mob instanceof class_1548 creeper) creeper.method_7005(-1);
    }

    private void hold() {
        mob.method_5942().method_6340();
        ((MoveControlAccess) mob.method_5962()).revengeWait();
        mob.method_6100(false);
    }

    @Override
    public void method_6268() {
        class_3222 target = target();
        long tick = mob.method_37908().method_8503().method_3780();
        // Counts down before the pause check, so paused and confused ticks still use up the
        // cooldown.
        if (cooldown > 0) cooldown--;
        if (Revenge.paused(mob)) {
            method_6270();
            return;
        }
        if (Revenge.confused(mob)) {
            if (mob instanceof class_1548 creeper) creeper.method_7005(-1);
            // Look around first, then wander to random nearby spots until the delay ends.
            if (!Revenge.wandering(mob)) {
                hold();
                // Every 2 seconds turns by 90 to 269 degrees.
                if (tick % 40L == 0L) mob.method_36456(mob.method_36454() + 90.0F + mob.method_37908().method_8409().method_43048(180));
            } else if (mob.method_5942().method_6357() && !mob.method_5765()) {
                // Picks a spot up to 5 blocks either way on x and z, only once the last walk is
                // done and the mob is not riding.
                mob.method_5942().method_6337(mob.method_23317() + mob.method_37908().method_8409().method_43048(11) - 5,
                        mob.method_23318(), mob.method_23321() + mob.method_37908().method_8409().method_43048(11) - 5, 1.0);
            }
            return;
        }
        stampede(tick);
        mob.method_5988().method_6226(target, 30.0F, 30.0F);
        if (mob.method_5752().contains(EventEntities.BOUNCY) && !mob.method_5765() && mob.method_24828()) mob.method_5993().method_6233();
        // Squared distance: the 100, 225 and 9 below mean 10, 15 and 3 blocks.
        double distance = mob.method_5858(target);
        boolean ranged = mob instanceof class_1603 && mob.method_6118(class_1304.field_6173).method_31574(class_1802.field_8102);
        // A ranged mob that has sight of the target within 10 blocks stands still to shoot;
        // otherwise it closes in.
        if (ranged && distance < 100.0 && mob.method_6057(target)) hold();
        else move(target);
        if (!attacks || !Revenge.mayAttack(mob, target)) {
            if (mob instanceof class_1548 creeper) creeper.method_7005(-1);
            return;
        }
        if (mob instanceof class_1548 creeper) {
            if (distance < 9.0) EventCombat.revealUnit(mob);
            creeper.method_7005(distance < 9.0 ? 1 : -1);
        } else if (ranged) {
            if (cooldown == 0 && distance < 225.0 && mob.method_6057(target)) {
                EventCombat.revealUnit(mob);
                ((class_1603) mob).method_7105(target, 1.0F);
                cooldown = 40;
            }
        } else if (cooldown == 0 && distance <= reach(target)) {
            EventCombat.revealUnit(mob);
            target.method_5643(mob.method_48923().method_48812(mob), damage);
            cooldown = 20;
        }
    }

    private double reach(class_1297 target) {
        // Squared reach: twice the mob's width, or mount plus mob width when riding, squared, plus
        // the target's width; a 0.6-wide mob against a 0.6-wide player gives 1.2×1.2+0.6 = 2.04,
        // about 1.43 blocks.
        double width = mob.method_5854() == null ? mob.method_17681() * 2.0 : mob.method_5854().method_17681() + mob.method_17681();
        return width * width + target.method_17681();
    }

    private void move(class_3222 target) {
        // Riders leave steering to their mount.
        if (mob.method_5765()) return;
        if (mob.method_5752().contains("revenge:tower") && !TowerFormations.canAdvance(mob, target)) {
            hold();
            return;
        }
        if (mob instanceof class_1621 && mob.method_5962() instanceof CubeMoveControlAccess cube) {
            double dx = target.method_23317() - mob.method_23317(), dz = target.method_23321() - mob.method_23321();
            // Aims the move control straight at the target; atan2(-dx, dz) gives a yaw of 0 toward
            // +z and 90 toward -x.
            cube.revengeDirection((float) Math.toDegrees(Math.atan2(-dx, dz)), true);
            cube.revengeMovement(1.0);
        } else mob.method_5942().method_6335(target, 1.0);
    }

    // The stampede boost lasts the first five seconds on the ground after any confused delay.
    private void stampede(long tick) {
        class_1324 speed = mob.method_5996(class_5134.field_23719);
        // Runs only while the stampede modifier is still on, so once it is removed below this
        // returns early for good.
        if (!mob.method_5752().contains(EventEntities.STAMPEDE) || speed == null || !speed.method_6196(EventEntities.STAMPEDE_SPEED)) return;
        // Starts the 100-tick count on the first grounded or riding tick.
        if (stampedeUntil < 0L && (mob.method_24828() || mob.method_5765())) stampedeUntil = tick + 100L;
        else if (stampedeUntil >= 0L && tick >= stampedeUntil) speed.method_6200(EventEntities.STAMPEDE_SPEED);
    }
}
