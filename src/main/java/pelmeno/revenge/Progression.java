package pelmeno.revenge;

import java.util.Arrays;

import net.minecraft.class_1308;
import net.minecraft.class_3222;

/** Revenge XP (RXP) per family, earned by winning attacks; its Level sets the size of later attacks. */
final class Progression {
    static final class Settings {
        public boolean enabled = true;
        public int killRXP = 1, waveRXP = 20, modifierRXP = 10, victoryRXP = 30;
        /** One row per Level: total RXP to reach it, min and max waves, min and max mobs in the first wave. */
        public int[][] levels = {{0, 2, 3, 3, 4}, {100, 2, 3, 4, 5}, {250, 3, 3, 4, 6}, {450, 3, 4, 5, 6}, {700, 3, 4, 6, 8},
                {1000, 4, 5, 6, 8}, {1400, 4, 5, 7, 9}, {1900, 5, 6, 8, 10}, {2500, 5, 6, 9, 12}, {3200, 6, 7, 10, 14}};

        int level(long rxp) {
            int level = 1;
            while (level < levels.length && rxp >= levels[level][0]) level++;
            return level;
        }
        long startOfLevel(int level) { return levels[level - 1][0]; }
        long within(long rxp) { return rxp - startOfLevel(level(rxp)); }
        /** RXP from the start of the current Level to the next one; 0 at the maximum Level. */
        long next(long rxp) { int level = level(rxp); return level == levels.length ? 0 : levels[level][0] - startOfLevel(level); }
        /** {minWaves, maxWaves, minStartMobs, maxStartMobs} of the Level reached with this RXP. */
        int[] range(long rxp) { return Arrays.copyOfRange(levels[level(rxp) - 1], 1, 5); }
        void validate() {
            if (levels == null || levels.length < 1 || levels.length > 10 || killRXP < 0 || killRXP > 10000 || waveRXP < 0
                    || waveRXP > 10000 || modifierRXP < 0 || modifierRXP > 10000 || victoryRXP < 0 || victoryRXP > 10000)
                throw new IllegalArgumentException("Invalid progression settings");
            for (int i = 0; i < levels.length; i++) {
                int[] row = levels[i];
                // Later waves add two mobs each; the last wave must fit within 64.
                if (row == null || row.length != 5 || (i == 0 ? row[0] != 0 : row[0] <= levels[i - 1][0])
                        || row[1] < 1 || row[2] < row[1] || row[2] > 10 || row[3] < 1 || row[4] < row[3] || row[4] + 2 * (row[2] - 1) > 64)
                    throw new IllegalArgumentException("Invalid progression Level " + (i + 1));
            }
        }
    }

    private final EventManager events;
    Progression(EventManager events) { this.events = events; }

    /** Ordinary kills build Aggression only; a kill in a real attack by one of its targets adds RXP paid out if the attack is won. */
    void kill(class_3222 player, class_1308 mob, Raid raid) {
        if (raid != null && !raid.manualTest && events.rules.progression.enabled && events.accounts.allowed(raid, player))
            raid.completionRXP += events.rules.progression.killRXP;
    }

    /** Grants the RXP a won attack collected (kills, waves, modifiers) plus the victory bonus; tests award none. */
    int complete(Raid raid) {
        Settings settings = events.rules.progression;
        PlayerRevenge data = events.accounts.data(raid);
        if (raid.manualTest || !settings.enabled || data == null) return 0;
        int granted = raid.completionRXP + settings.victoryRXP;
        data.rxp.merge(raid.family, (long) granted, Long::sum);
        events.dirty = true;
        return granted;
    }
}
