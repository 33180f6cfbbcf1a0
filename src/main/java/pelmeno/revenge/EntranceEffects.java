/*
 * Marks a mob's first arrival in a stage-entrance wave with particles and a randomly chosen
 * instrument sound sent to each allowed listener.
 */
package pelmeno.revenge;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2767;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

final class EntranceEffects {

    private static final List<class_6880.class_6883<class_3414>> INSTRUMENTS = List.of(
            class_3417.field_15114, class_3417.field_14793, class_3417.field_14989,
            class_3417.field_14725, class_3417.field_14903, class_3417.field_14776,
            class_3417.field_14622);

    static void arrived(EventManager events, class_3222 player, Raid raid, class_1308 mob) {
        // Adding to the set makes this run once per mob, and later calls return early.
        if (!raid.waveModifiers.contains(WaveModifiers.Kind.STAGE_ENTRANCE)
                || !raid.tricks.stageEntrances.add(mob)) {
            return;
        }
        raid.level.method_14199(class_2398.field_11251, mob.method_23317(),
                mob.method_23318() + mob.method_17682() / 2.0F, mob.method_23321(),
                10, 0.4, 0.45, 0.4, 0.015);
        raid.level.method_14199(class_2398.field_11203, mob.method_23317(),
                mob.method_23318() + 0.3, mob.method_23321(),
                6, 0.35, 0.2, 0.35, 0.02);
        class_5819 random = raid.level.method_8409();
        class_6880.class_6883<class_3414> instrument =
                INSTRUMENTS.get(random.method_43048(INSTRUMENTS.size()));
        // Volume falls with wave size: waveTotal 16 gives 0.30 / 2 = 0.15, and a waveTotal of 4 or
        // fewer keeps 0.30.
        float volume = 0.30F / (float) Math.sqrt(Math.max(1.0, raid.waveTotal / 4.0));
        float pitch = 0.8F + random.method_43057() * 0.6F;
        // A raid with no party plays only for the given player; a party raid plays for online
        // members that pass allowed.
        for (class_3222 listener : raid.partyId == null
                ? List.of(player) : events.accounts.online(raid)) {
            if (!events.accounts.allowed(raid, listener)) {
                continue;
            }
            // The sound is placed four units from the listener's eye toward the mob, so it keeps
            // the mob's direction at a fixed close distance.
            class_243 cue = listener.method_33571().method_1019(mob
                    .method_19538().method_1020(listener.method_33571()).method_1029()
                    .method_1021(4));
            listener.field_13987.method_14364(new class_2767(instrument,
                    class_3419.field_15254, cue.field_1352, cue.field_1351, cue.field_1350,
                    volume, pitch, random.method_43055()));
        }
    }
}
