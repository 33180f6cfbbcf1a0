/*
 * A flat set of some Rules fields under the settings tab's own names: from copies the values out,
 * and applyTo writes them back into a copy. Some names differ from Rules; for example,
 * attackPoints is triggerKills and addedPerWave is mobsAddedPerWave.
 */
package pelmeno.revenge;

/** The server values the "Server gameplay" settings tab edits, under its JSON keys. */
public final class GameplaySettings {
    public int warningPoints, attackPoints, warningSeconds, cooldownSeconds, waves, mobsPerWave, addedPerWave,
            pauseSeconds, eventSeconds, minimumRadius, maximumRadius, clusterRadius;
    public float damage;
    public boolean enabled, creativeTests;

    public static GameplaySettings from(Rules rules) {
        GameplaySettings s = new GameplaySettings();
        s.warningPoints = rules.warningKills; s.attackPoints = rules.triggerKills;
        s.warningSeconds = rules.warningSeconds; s.cooldownSeconds = rules.cooldownSeconds;
        s.waves = rules.waves; s.mobsPerWave = rules.mobsPerWave; s.addedPerWave = rules.mobsAddedPerWave;
        s.pauseSeconds = rules.wavePauseSeconds; s.eventSeconds = rules.eventSeconds;
        s.minimumRadius = rules.minimumRadius; s.maximumRadius = rules.maximumRadius; s.clusterRadius = rules.clusterRadius;
        s.damage = rules.meleeDamage; s.enabled = rules.enabled; s.creativeTests = rules.allowCreativeTests;
        return s;
    }

    /** A validated copy of the rules with these values; the argument is left unchanged. */
    public Rules applyTo(Rules rules) {
        // The copy is made by round-tripping through the same Gson serializer, so Rules fields
        // this class lacks keep the argument's values.
        Rules r = EventStore.JSON.fromJson(EventStore.JSON.toJson(rules), Rules.class);
        r.warningKills = warningPoints; r.triggerKills = attackPoints;
        r.warningSeconds = warningSeconds; r.cooldownSeconds = cooldownSeconds;
        r.waves = waves; r.mobsPerWave = mobsPerWave; r.mobsAddedPerWave = addedPerWave;
        r.wavePauseSeconds = pauseSeconds; r.eventSeconds = eventSeconds;
        r.minimumRadius = minimumRadius; r.maximumRadius = maximumRadius; r.clusterRadius = clusterRadius;
        r.meleeDamage = damage; r.enabled = enabled; r.allowCreativeTests = creativeTests;
        // If validate throws, no copy is returned and the caller's rules stay as they were.
        r.validate();
        return r;
    }
}
