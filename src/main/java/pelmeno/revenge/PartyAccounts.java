/*
 * Decides whose revenge record, raid and audience a player belongs to, using a party scope when
 * the lookup reports one and the player's own UUID otherwise. key turns either case into a string,
 * and key(Raid) builds the same string from the raid's stored partyId or owner, so players and
 * raids are matched by comparing keys. Records live in events.state, in parties or players
 * depending on scope. Nearly every method calls partyId again, and each call goes through the
 * lookup. focus, target and allowed decide which online members a party raid may act on.
 */
package pelmeno.revenge;

import java.util.List;

final class PartyAccounts {
    private final EventManager events;
    /**
     * Built during field initialisation, so an unsupported Open Parties API makes the constructor
     * throw.
     */
    OpenPartiesIntegration.Lookup lookup = OpenPartiesIntegration.create();

    PartyAccounts(EventManager events) { this.events = events; }

    java.util.UUID partyId(net.minecraft.class_3222 player) { return lookup.partyId(player); }
    String targetName(net.minecraft.class_3222 player) {
        // The party name is only requested for party members; null or blank falls back to the
        // player's method_5477 name.
        String party = partyId(player) == null ? null : lookup.partyName(player);
        return party == null || party.isBlank() ? player.method_5477().getString() : party;
    }
    String key(net.minecraft.class_3222 player) {
        java.util.UUID party = partyId(player);
        // Scopes look like the bare UUID text or "party:" plus the party id, which keeps the two
        // kinds from colliding.
        return party == null ? player.method_5667().toString() : "party:" + party;
    }
    String key(Raid raid) { return raid.partyId == null ? raid.owner.toString() : "party:" + raid.partyId; }
    PlayerRevenge data(net.minecraft.class_3222 player) {
        java.util.UUID party = partyId(player);
        // Creates an empty record on first use, while data(Raid) below only reads and may return
        // null.
        return party == null ? events.state.players.computeIfAbsent(player.method_5667().toString(), k -> new PlayerRevenge())
                : events.state.parties.computeIfAbsent(party.toString(), k -> new PlayerRevenge());
    }
    PlayerRevenge data(Raid raid) {
        return raid.partyId == null ? events.state.players.get(raid.owner.toString()) : events.state.parties.get(raid.partyId.toString());
    }
    /**
     * Keeps only rxp in a fresh record; when rxp is empty the entry is removed, even though
     * data(player) may have just created it.
     */
    void reset(net.minecraft.class_3222 player) {
        java.util.UUID party = partyId(player);
        PlayerRevenge replacement = new PlayerRevenge();
        replacement.rxp.putAll(data(player).rxp);
        if (party == null) {
            if (replacement.rxp.isEmpty()) events.state.players.remove(player.method_5667().toString());
            else events.state.players.put(player.method_5667().toString(), replacement);
        } else if (replacement.rxp.isEmpty()) events.state.parties.remove(party.toString());
        else events.state.parties.put(party.toString(), replacement);
    }
    Raid active(net.minecraft.class_3222 player) {
        String scope = key(player);
        // Returns the first raid with the same scope in events.raids iteration order, or null.
        return events.raids.values().stream().filter(r -> key(r).equals(scope)).findFirst().orElse(null);
    }
    List<net.minecraft.class_3222> online(net.minecraft.class_3222 player) {
        // A solo player is their own audience, so the server player list is not scanned.
        if (partyId(player) == null) return List.of(player);
        String scope = key(player);
        return player.method_51469().method_8503().method_3760().method_14571().stream()
                .filter(p -> key(p).equals(scope)).toList();
    }
    List<net.minecraft.class_3222> online(Raid raid) {
        return raid.level.method_8503().method_3760().method_14571().stream()
                .filter(p -> key(p).equals(key(raid)))
                .toList();
    }
    void announce(net.minecraft.class_3222 player, String title, String text) {
        for (net.minecraft.class_3222 member : online(player)) EventAnnouncements.send(member, title, text);
    }
    void message(net.minecraft.class_3222 player, String text) {
        for (net.minecraft.class_3222 member : online(player)) EventManager.message(member, text);
    }
    net.minecraft.class_3222 context(net.minecraft.class_3222 viewer, String family) {
        java.util.UUID id = data(viewer).triggeredBy.get(family);
        net.minecraft.class_3222 responsible = id == null ? null : viewer.method_51469().method_8503().method_3760().method_14602(id);
        // Falls back to the viewer when no trigger is stored for the family, that player is
        // offline, or they now belong to another scope.
        return responsible != null && key(responsible).equals(key(viewer)) ? responsible : viewer;
    }
    boolean mayStart(net.minecraft.class_3222 player, PlayerRevenge data, String family) {
        java.util.UUID preferred = data.triggeredBy.get(family);
        // Solo players and families with no recorded trigger may always start.
        if (preferred == null || partyId(player) == null) return true;
        net.minecraft.class_3222 responsible = player.method_51469().method_8503().method_3760().method_14602(preferred);
        // The preferred player's claim lapses when offline, dead, a spectator, in another scope,
        // or refused by rules.allowsEvent.
        if (responsible == null || !responsible.method_5805() || responsible.method_7325() || !key(responsible).equals(key(player))
                || !events.rules.allowsEvent(responsible.method_7337(), responsible.method_7325(), data.manualTests.contains(family))) return true;
        // Otherwise only the preferred member starts it: with members A and B and B preferred, A
        // gets false and B true.
        return responsible == player;
    }
    boolean allowed(Raid raid, net.minecraft.class_1297 candidate) {
        // A solo raid admits any entity whose UUID is the owner's, with none of the party checks.
        if (raid.partyId == null) return candidate.method_5667().equals(raid.owner);
        return candidate instanceof net.minecraft.class_3222 p && p.method_51469() == raid.level && p.method_5805()
                && events.rules.allowsEvent(p.method_7337(), p.method_7325(), raid.manualTest)
                && raid.partyId.equals(partyId(p)) && p.method_19538().method_1025(raid.lastFocus) <= 64 * 64;
    }
    net.minecraft.class_3222 focus(Raid raid) {
        // The previous focus is kept while still allowed, checked against the old lastFocus before
        // it is refreshed.
        net.minecraft.class_3222 previous = raid.level.method_8503().method_3760().method_14602(raid.focus);
        if (previous != null && allowed(raid, previous)) {
            raid.lastFocus = previous.method_19538();
            return previous;
        }
        net.minecraft.class_3222 next = online(raid).stream().filter(p -> allowed(raid, p)).findFirst().orElse(null);
        if (next != null) {
            raid.focus = next.method_5667();
            raid.lastFocus = next.method_19538();
        }
        return next;
    }
    net.minecraft.class_3222 target(Raid raid, net.minecraft.class_1297 attacker) {
        // Picks the allowed member with the smallest method_5858 to the attacker, or null when
        // none qualify.
        return online(raid).stream().filter(p -> allowed(raid, p))
                .min(java.util.Comparator.comparingDouble(p -> p.method_5858(attacker))).orElse(null);
    }
}
