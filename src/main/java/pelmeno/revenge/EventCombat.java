/*
 * Turns a spawned mob into an event raider aimed at one player and handles the team-based
 * colouring and the hidden-state reveal of raiders. prepareRaider() tags the mob with its owner,
 * fixes its equipment and speed, and replaces all its goals and targets with a single personal
 * attack goal. Mobs tagged as disco share one scoreboard team per raid, created on first use with
 * a name built from a running counter. The static helpers undo the disco team membership and the
 * hidden state.
 */
package pelmeno.revenge;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1324;
import net.minecraft.class_1547;
import net.minecraft.class_1639;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_268;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5354;

import pelmeno.revenge.mixin.MobAccess;

final class EventCombat {

    private final EventManager events;
    /**
     * Counter used only to build disco team names; it keeps increasing across raids, so names do
     * not repeat within this instance.
     */
    int discoSerial;

    EventCombat(EventManager events) {
        this.events = events;
    }

    void prepareRaider(class_1308 mob, class_3222 player, boolean attacks, Raid raid) {
        mob.method_5780(EventEntities.RAIDER);
        // The owner tag carries the raid owner's id when a raid is given, otherwise the targeted
        // player's own id.
        mob.method_5780(EventEntities.OWNER + (raid == null ? player.method_5667() : raid.owner));
        mob.method_5971();
        mob.method_5952(false);
        if (mob instanceof class_1547 && !attacks) {
            for (class_1304 hand : List.of(class_1304.field_6173, class_1304.field_6171)) {
                // Without an attack, the field_8102 item is taken out of both hand slots.
                if (mob.method_6118(hand).method_31574(class_1802.field_8102)) {
                    mob.method_5673(hand, class_1799.field_8037);
                }
            }
        }
        // Gives the field_8528 item to class_1639 mobs and field_8102 to others, only when the
        // main slot is empty, and sets its drop chance to zero.
        if (attacks && mob instanceof class_1547 && mob.method_6047().method_7960()) {
            mob.method_5673(class_1304.field_6173,
                    (mob instanceof class_1639 ? class_1802.field_8528
                            : class_1802.field_8102).method_7854());
            mob.method_5946(class_1304.field_6173, 0.0F);
        }
        if (mob instanceof class_1646) {
            class_1324 speed = mob.method_5996(class_5134.field_23719);
            if (speed != null) {
                // Caps the base value at 0.25 without raising it, so a base of 0.5 becomes 0.25
                // while 0.2 stays 0.2.
                speed.method_6192(Math.min(0.25D, speed.method_6201()));
            }
        }
        MobAccess access = (MobAccess) mob;
        // Every existing goal and target is removed first, so the personal attack goal added next
        // at priority 0 is the mob's only goal.
        access.revengeGoals().method_35113(g -> true);
        access.revengeTargets().method_35113(g -> true);
        access.revengeGoals().method_6277(0, new PersonalAttackGoal(
                mob, player, events.rules.meleeDamage, attacks));
        mob.method_5980(player);
        mob.method_19540(true);
        // Neutral mobs get the player's id as anger target only when method_7337 is false for the
        // player.
        if (mob instanceof class_5354 neutral && !player.method_7337()) {
            neutral.method_29513(player.method_5667());
            neutral.method_29509();
        }
        if (mob.method_5752().contains(EventEntities.DISCO)) {
            class_2995 scoreboard = player.method_51469().method_8503().method_3845();
            if (raid.discoTeam == null) {
                String name;
                do {
                    // Names use base 36, so serial 35 gives the suffix "z" and 36 gives "10";
                    // names already on the scoreboard are skipped.
                    name = EventEntities.DISCO_PREFIX + Integer.toString(discoSerial++, 36);
                } while (scoreboard.method_1153(name) != null);
                raid.discoTeam = scoreboard.method_1171(name);
                // Colour is picked from the elapsed seconds modulo the colour count, and the team
                // is kept on the raid, so all disco mobs of one raid share it.
                raid.discoTeam.method_1141(EventEntities.DISCO_COLORS.get(
                        (int) (events.seconds % EventEntities.DISCO_COLORS.size())));
            }
            scoreboard.method_1172(mob.method_5820(), raid.discoTeam);
        }
    }

    static void clearDisco(class_1297 entity) {
        class_268 team = entity.method_5781();
        // Acts only on teams whose name starts with the disco prefix, so other team memberships
        // are left alone.
        if (team != null && team.method_1197().startsWith(EventEntities.DISCO_PREFIX)) {
            entity.method_37908().method_8428().method_1195(entity.method_5820());
        }
    }

    static void revealUnit(class_1308 mob) {
        reveal(mob);
        // The vehicle and passengers are revealed along with the mob only when they are raiders
        // too.
        if (mob.method_5854() instanceof class_1308 mount
                && EventEntities.isRaider(mount)) {
            reveal(mount);
        }
        for (class_1297 rider : mob.method_5685()) {
            if (rider instanceof class_1308 passenger
                    && EventEntities.isRaider(passenger)) {
                reveal(passenger);
            }
        }
    }

    static void reveal(class_1308 mob) {
        // The tag check makes the reveal happen once: the tag is removed along with the effect, so
        // later calls do nothing.
        if (mob.method_5752().contains(EventEntities.PEEKABOO)) {
            mob.method_5738(EventEntities.PEEKABOO);
            mob.method_6016(class_1294.field_5905);
            mob.method_5648(false);
        }
    }
}
