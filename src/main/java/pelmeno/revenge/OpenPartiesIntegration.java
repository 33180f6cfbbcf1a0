/*
 * Produces a Lookup that reads a player's party id and display name from the Open Parties mod
 * through reflection, with no compile-time dependency on it. When the mod is absent the lookup
 * reports no party for anyone. Otherwise every class, method and option handle is resolved once in
 * create and captured by an anonymous Lookup. Each later call walks from the player's server to
 * the party manager and the member's party. Reflective failures, whether at setup or on a call,
 * surface as IllegalStateException.
 */
package pelmeno.revenge;

import pelmeno.revenge.platform.Platform;

final class OpenPartiesIntegration {
    /**
     * Only partyId is abstract, so a lambda fits; the default partyName of null means a lambda
     * lookup never supplies names.
     */
    @FunctionalInterface interface Lookup {
        java.util.UUID partyId(net.minecraft.class_3222 player);
        default String partyName(net.minecraft.class_3222 player) { return null; }
    }

    static Lookup create() {
        // The mod id check runs first so Class.forName is never attempted for classes that cannot
        // be present.
        if (!Platform.isModLoaded("openpartiesandclaims")) return player -> null;
        try {
            // Any missing class, method or field makes create itself throw "Unsupported Open
            // Parties API" instead of failing later per player.
            Class<?> api = Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
            Class<?> manager = Class.forName("xaero.pac.common.server.parties.party.api.IPartyManagerAPI");
            Class<?> party = Class.forName("xaero.pac.common.parties.party.api.IPartyAPI");
            var get = api.getMethod("get", net.minecraft.server.MinecraftServer.class);
            var parties = api.getMethod("getPartyManager");
            var member = manager.getMethod("getPartyByMember", java.util.UUID.class);
            var id = party.getMethod("getId");
            var defaultName = party.getMethod("getDefaultName");
            var configs = api.getMethod("getPlayerConfigManager");
            Class<?> configManager = Class.forName("xaero.pac.common.server.player.config.api.v2.IPlayerConfigManagerAPI");
            Class<?> option = Class.forName("xaero.pac.common.server.player.config.api.v2.IPlayerConfigOptionSpecAPI");
            Class<?> config = Class.forName("xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI");
            var ownerConfig = configManager.getMethod("getPartyOwnerConfig", java.util.UUID.class);
            var effective = config.getMethod("getEffective", option);
            // PARTY_NAME is a static field, hence get(null); its value is passed to getEffective
            // to read the configured name.
            Object nameOption = Class.forName("xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions")
                    .getField("PARTY_NAME").get(null);
            return new Lookup() {
                private Object serverApi(net.minecraft.class_3222 player) throws ReflectiveOperationException {
                    // get is invoked with a null receiver as a static method, given the server
                    // reached from the player.
                    return get.invoke(null, player.method_51469().method_8503());
                }
                private Object found(net.minecraft.class_3222 player, Object serverApi) throws ReflectiveOperationException {
                    // A null result from getPartyByMember means the player, keyed by method_5667,
                    // belongs to no party.
                    return member.invoke(parties.invoke(serverApi), player.method_5667());
                }
                public java.util.UUID partyId(net.minecraft.class_3222 player) {
                    try {
                        Object found = found(player, serverApi(player));
                        return found == null ? null : (java.util.UUID) id.invoke(found);
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException("Cannot read Open Parties membership", ex);
                    }
                }
                public String partyName(net.minecraft.class_3222 player) {
                    try {
                        Object api = serverApi(player);
                        Object found = found(player, api);
                        if (found == null) return null;
                        // The config is requested with this player's own method_5667 UUID, and a
                        // null config is tolerated below.
                        Object settings = ownerConfig.invoke(configs.invoke(api), player.method_5667());
                        String configured = settings == null ? null : (String) effective.invoke(settings, nameOption);
                        // A null or blank configured name, such as "  ", falls back to the party's
                        // getDefaultName.
                        return configured != null && !configured.isBlank() ? configured : (String) defaultName.invoke(found);
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException("Cannot read Open Parties name", ex);
                    }
                }
            };
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Unsupported Open Parties API", ex);
        }
    }
}
