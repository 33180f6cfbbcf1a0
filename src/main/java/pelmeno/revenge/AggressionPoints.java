/*
 * Scores kills for aggression: event mobs add 0, baby mobs 10 and others 1, with the running total
 * capped at the trigger value.
 */
package pelmeno.revenge;

public final class AggressionPoints {

    public static int forKill(boolean baby, boolean eventMob) {
        return eventMob ? 0 : baby ? 10 : 1;
    }

    public static int afterKill(int before, boolean baby, boolean eventMob, int triggerPoints) {
        if (before < 0 || triggerPoints < 1) {
            throw new IllegalArgumentException("Invalid aggression values");
        }
        if (eventMob) {
            return before;
        }
        // Summing as a long avoids int overflow before the cap; e.g. 95 plus a baby kill with
        // trigger 100 gives min(100, 105) = 100.
        return (int) Math.min(triggerPoints, (long) before + forKill(baby, false));
    }
}
