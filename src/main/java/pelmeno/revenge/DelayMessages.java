/*
 * Builds the wait notices shown when an attack cannot start yet.
 */
package pelmeno.revenge;

import java.util.Locale;

public final class DelayMessages {

    public record Notice(String reason, String text) {
    }

    public static String duration(long seconds) {
        seconds = Math.max(0L, seconds);
        // Negative seconds clamp to zero, so 125 becomes 2:05 and -5 becomes 0:00.
        return seconds / 60L + ":" + String.format(Locale.ROOT, "%02d", seconds % 60L);
    }

    public static Notice blocked(boolean active, long cooldownRemaining) {
        // An active attack takes precedence over cooldown, and null means nothing blocks the
        // attack.
        if (active) {
            return new Notice("active", "Another Revenge is active. This attack will wait until that attack and its cooldown have ended.");
        }
        if (cooldownRemaining > 0) {
            return new Notice("cooldown", "cooldown remaining " + duration(cooldownRemaining) + ". This attack is queued.");
        }
        return null;
    }
}
