/*
 * Builds the revenge chat line from a pluralised mob name and target.
 */
package pelmeno.revenge;

final class AttackMessages {

    static String revenge(String mob, String target) {
        return CavalryMounts.plural(mob) + " are getting revenge against " + target + "!";
    }
}
