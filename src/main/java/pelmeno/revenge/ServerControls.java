/*
 * Provides the Revenge mod's player and admin controls through chat commands, GUI packets and
 * settings packets. Commands from the registration callback and requests from the GUI receiver
 * reach the same handlers (triggerTest, triggerStandard, stopAttack, resetPart, level,
 * showMountPool). Those handlers read and change the shared EventManager state, and most of them
 * persist it with save. GUI results go back as a View snapshot serialized to JSON. Two per-player
 * maps throttle packets by server tick, and a mob suggestion list built on first use is cached
 * until reset or invalidateChoices clears it.
 */
package pelmeno.revenge;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import pelmeno.revenge.platform.GameEvents;
import pelmeno.revenge.platform.Platform;
import pelmeno.revenge.platform.ServerNetwork;

/**
 * Keeps only the throttle maps and the suggestion cache itself; all attack, account and rule state
 * is read from the EventManager passed to the constructor.
 */
final class ServerControls {
    private final EventManager events;
    /**
     * Cached result of testMobSuggestions; null means the next call rebuilds it by creating a
     * probe entity for every registered entity type.
     */
    private List<String> testMobChoices;

    ServerControls(EventManager events) {
        this.events = events;
    }

    /**
     * Server tick of each player's last accepted GUI request; handleGui drops requests that arrive
     * too soon after it.
     */
    private final Map<UUID, Integer> guiRequests = new HashMap<>();
    /**
     * Server tick of each player's last accepted settings request, checked with a 2-tick gap in
     * registerNetwork.
     */
    private final Map<UUID, Integer> settingsRequests = new HashMap<>();

    /**
     * Clears the cache and both throttle maps, so the next request from any player is accepted
     * whatever its timing.
     */
    void reset() {
        testMobChoices = null;
        guiRequests.clear();
        settingsRequests.clear();
    }

    /**
     * Makes the next testMobSuggestions call rescan the entity registry instead of returning the
     * cached list.
     */
    void invalidateChoices() { testMobChoices = null; }
    /**
     * Removes both throttle entries for the player, so the maps keep nothing for them and a later
     * reconnect starts unthrottled.
     */
    void disconnect(UUID owner) {
        guiRequests.remove(owner);
        settingsRequests.remove(owner);
    }

    /**
     * Both receivers queue their work through the server's execute instead of running it in the
     * receiving callback.
     */
    void registerNetwork() {
        ServerNetwork.registerGlobalReceiver(SettingsProtocol.Request.TYPE, (payload, context) -> context.server().execute(() -> {
            int now = context.server().method_3780();
            Integer previous = settingsRequests.get(context.player().method_5667());
            // A request less than 2 ticks after the last accepted one is dropped without a reply.
            // For example, with an acceptance at tick 100, tick 101 is ignored and tick 102
            // passes. Only accepted requests update the stored tick.
            if (previous != null && now - previous < 2) return;
            settingsRequests.put(context.player().method_5667(), now);
            // The reply is always computed, including any file write, but it is sent only if the
            // client registered the reply type.
            SettingsProtocol.Reply reply = settings(context.player(), payload.json());
            if (ServerNetwork.canSend(context.player(), SettingsProtocol.Reply.TYPE))
                ServerNetwork.send(context.player(), reply);
        }));
        // Permission checks and throttling for GUI requests happen inside handleGui, not here.
        ServerNetwork.registerGlobalReceiver(GuiProtocol.Request.TYPE, (payload, context) ->
                context.server().execute(() -> handleGui(context.player(), payload)));
    }

    void commands() {
        GameEvents.CommandRegistrationCallback.EVENT.register((dispatcher, _buildContext, _environment) -> {
            // Root literal. Its children are attached in several steps below, and the single
            // dispatcher.register call at the end registers the finished tree.
            LiteralArgumentBuilder<class_2168> command = class_2170.method_9247("revenge")
                    .then(class_2170.method_9247("status").executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        PlayerRevenge data = events.personal(player);
                        EventManager.message(player, "Aggression: " + data.kills);
                        EventManager.message(player, "Revenge XP (RXP): " + data.rxp);
                        EventManager.message(player, "Cooldown remaining: " + DelayMessages.duration(data.cooldownUntil - EventManager.now()));
                        Raid active = events.accounts.active(player);
                        EventManager.message(player, "Active Revenge: " + (active == null ? "none" : active.family));
                        // Prints "none" only for an empty queue; otherwise each pending entry
                        // prints its own line.
                        if (data.readyAt.isEmpty()) EventManager.message(player, "Queued attacks: none");
                        for (Map.Entry<String, Long> entry : EventManager.pending(data)) {
                            String reason = data.delayReasons.get(entry.getKey());
                            // Reason precedence: a stored delay reason wins, then the nightfall
                            // wait, then timing. For example, an entry due 30 seconds from now
                            // reads "warning time remaining" plus that duration, and one already
                            // due reads "ready when conditions allow".
                            if (data.waitingForNight.contains(entry.getKey()) && reason == null) reason = "waiting for nightfall";
                            if (reason == null) reason = EventManager.now() < entry.getValue()
                                    ? "warning time remaining " + DelayMessages.duration(entry.getValue() - EventManager.now())
                                    : "ready when conditions allow";
                            EventManager.message(player, "Queued: " + entry.getKey() + " (" + reason + ")");
                        }
                        return 1;
                    }));
            // Permission level 2 is required at this node, so every child added to admin later,
            // including level and reset, is gated by the same check.
            LiteralArgumentBuilder<class_2168> admin = class_2170.method_9247("admin")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("mounts").then(class_2170.method_9244("mob", StringArgumentType.string())
                            .suggests((context, suggestions) -> TestTriggerCommand.suggest(testMobSuggestions(context.getSource().method_9207()), suggestions))
                            .executes(context -> showMountPool(context.getSource().method_9207(), StringArgumentType.getString(context, "mob")))))
                    .then(class_2170.method_9247("reset").executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        Raid raid = events.accounts.active(player);
                        // The active raid is ended before the account counters are reset.
                        if (raid != null) events.end(context.getSource().method_9211(), raid, false);
                        // Raises dirty and then calls save, the same pairing resetPart and level
                        // use.
                        events.accounts.reset(player); events.dirty = true; events.save();
                        EventManager.message(player, "Current personal/party counters have been reset."); return 1;
                    }))
                    .then(TestTriggerCommand.build(context -> {
                        String modifier;
                        // The modifier argument is optional. Brigadier's getString throws
                        // IllegalArgumentException when the parsed context lacks it, so that case
                        // falls back to "random".
                        try { modifier = StringArgumentType.getString(context, "modifier"); }
                        catch (IllegalArgumentException ignored) { modifier = "random"; }
                        return triggerTest(context.getSource().method_9207(), StringArgumentType.getString(context, "mob"),
                                IntegerArgumentType.getInteger(context, "waves"), IntegerArgumentType.getInteger(context, "mob_count"), modifier);
                    }, (context, suggestions) -> TestTriggerCommand.suggest(testMobSuggestions(context.getSource().method_9207()), suggestions)));
            // Bare /revenge and /revenge gui both open tab 1, and settings opens tab 4.
            command.executes(context -> openGui(context.getSource().method_9207(), 1));
            command.then(class_2170.method_9247("settings").executes(context -> openGui(context.getSource().method_9207(), 4)));
            command.then(class_2170.method_9247("gui").executes(context -> openGui(context.getSource().method_9207(), 1)));
            // Bare admin and admin gui open tab 3.
            admin.executes(context -> openGui(context.getSource().method_9207(), 3));
            admin.then(class_2170.method_9247("gui").executes(context -> openGui(context.getSource().method_9207(), 3)));
            // Passes tests=false, so this stops any active attack, not only manual tests.
            admin.then(class_2170.method_9247("attack").then(class_2170.method_9247("stop").executes(context -> stopAttack(context.getSource().method_9207(), false))));
            // Brigadier merges this second "reset" literal into the one added earlier. Bare reset
            // keeps its full-reset executor and also gains the aggression and cooldown children.
            admin.then(class_2170.method_9247("reset")
                    .then(class_2170.method_9247("aggression").executes(context -> resetPart(context.getSource().method_9207(), true)))
                    .then(class_2170.method_9247("cooldown").executes(context -> resetPart(context.getSource().method_9207(), false))));
            LiteralArgumentBuilder<class_2168> level = class_2170.method_9247("level");
            // Builds get, set and add under "level". The lambdas capture the loop's action string,
            // so each branch calls level with its own operation.
            for (String action : List.of("get", "set", "add")) {
                RequiredArgumentBuilder<class_2168, String> mob = class_2170.method_9244("mob", StringArgumentType.string())
                        .suggests((context, suggestions) -> TestTriggerCommand.suggest(testMobSuggestions(context.getSource().method_9207()), suggestions));
                // get takes only the mob and passes 0, which level never reads for get. set and
                // add also require an integer from 1 to 10.
                if (action.equals("get")) mob.executes(context -> level(context.getSource().method_9207(), StringArgumentType.getString(context, "mob"), action, 0));
                else mob.then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 10)).executes(context ->
                        level(context.getSource().method_9207(), StringArgumentType.getString(context, "mob"), action, IntegerArgumentType.getInteger(context, "level"))));
                level.then(class_2170.method_9247(action).then(mob));
            }
            admin.then(level);

            // Tests also require permission level 2, and the bare literal opens tab 2.
            LiteralArgumentBuilder<class_2168> tests = class_2170.method_9247("test")
                    .requires(source -> source.method_9259(2))
                    .executes(context -> openGui(context.getSource().method_9207(), 2))
                    .then(TestTriggerCommand.build("start", context -> {
                        String modifier;
                        try { modifier = StringArgumentType.getString(context, "modifier"); }
                        catch (IllegalArgumentException ignored) { modifier = "random"; }
                        return triggerTest(context.getSource().method_9207(), StringArgumentType.getString(context, "mob"),
                                IntegerArgumentType.getInteger(context, "waves"), IntegerArgumentType.getInteger(context, "mob_count"), modifier);
                    }, context -> triggerStandard(context.getSource().method_9207(), StringArgumentType.getString(context, "mob")),
                            (context, suggestions) -> TestTriggerCommand.suggest(testMobSuggestions(context.getSource().method_9207()), suggestions)))
                    .then(class_2170.method_9247("stop").executes(context -> stopAttack(context.getSource().method_9207(), true)))
                    .then(class_2170.method_9247("inspect").then(class_2170.method_9247("mounts")
                            .then(class_2170.method_9244("mob", StringArgumentType.string()).suggests((context, suggestions) -> TestTriggerCommand.suggest(testMobSuggestions(context.getSource().method_9207()), suggestions)).executes(context ->
                            showMountPool(context.getSource().method_9207(), StringArgumentType.getString(context, "mob"))))));
            command.then(tests);
            // Admin is attached last, right before the whole tree is registered.
            dispatcher.register(command.then(admin));
        });
    }

    /**
     * Returns 0 and gives a chat hint when the client cannot receive GUI replies; otherwise it
     * sends a view with no feedback text.
     */
    int openGui(class_3222 player, int tab) {
        if (!ServerNetwork.canSend(player, GuiProtocol.Reply.TYPE)) {
            EventManager.message(player, "Install Revenge on your client to use its menus. /revenge status still works.");
            return 0;
        }
        sendGui(player, tab, "");
        return 1;
    }

    /**
     * Players without permission level 2 get a Reply with false and a refusal message. With an
     * empty json string the call only reads settings; a non-empty string applies the update and
     * writes the file. The leading flag stays true on every other path, failures included.
     */
    SettingsProtocol.Reply settings(class_3222 player, String json) {
        boolean canEdit = player.method_5687(2);
        if (!canEdit) return new SettingsProtocol.Reply(false, "", "Gameplay settings are controlled by the server administrator.");
        Path path = Platform.configDir().resolve("revenge.json");
        try {
            // Uses the config file when it exists and the in-memory rules otherwise. Edits saved
            // earlier but not yet applied are therefore what the admin sees and builds on.
            Rules rules = Files.exists(path) ? EventStore.JSON.fromJson(Files.readString(path), Rules.class) : events.rules;
            if (rules == null) throw new IllegalArgumentException("Empty server settings");
            // Validation runs before any update is applied, so a bad file aborts with its own
            // message and nothing is written.
            rules.validate();
            if (!json.isEmpty()) {
                GameplaySettings update = EventStore.JSON.fromJson(json, GameplaySettings.class);
                if (update == null) throw new IllegalArgumentException("Empty settings update");
                rules = update.applyTo(rules);
                // Written only for non-empty updates. The running rules are not changed, which is
                // why the messages below ask for a restart.
                EventStore.write(path, rules);
            }
            return new SettingsProtocol.Reply(true, EventStore.JSON.toJson(GameplaySettings.from(rules)), json.isEmpty()
                    ? "Gameplay changes apply after restarting the server or reopening your singleplayer world."
                    : "Saved. Restart the server or reopen your singleplayer world to apply.");
        } catch (Exception rejected) {
            String message = "Settings were not saved: " + rejected.getMessage();
            // Caps the text at 900 characters. For example, a 1,200-character message is cut to
            // its first 900, and shorter ones are sent whole.
            return new SettingsProtocol.Reply(true, "", message.substring(0, Math.min(900, message.length())));
        }
    }

    void handleGui(class_3222 player, GuiProtocol.Request request) {
        // The permission check comes before the throttle, so a denied request does not update the
        // player's stored tick.
        if (GuiProtocol.requiresAdmin(request.action()) && !player.method_5687(2)) {
            sendGui(player, 0, "Admin permission is required."); return;
        }
        int now = player.method_51469().method_8503().method_3780();
        Integer previous = guiRequests.get(player.method_5667());
        // REFRESH needs 10 ticks since the last accepted request, other actions 2. For example,
        // after an action accepted at tick 50, a refresh at tick 55 is dropped and one at tick 60
        // passes.
        int requiredTicks = request.action() == GuiProtocol.Action.REFRESH ? 10 : 2;
        if (previous != null && now - previous < requiredTicks) return;
        guiRequests.put(player.method_5667(), now);
        String feedback = "";
        switch (request.action()) {
            // START is the only case whose feedback depends on a handler's return value;
            // triggerTest returns 1 on success.
            case START -> feedback = triggerTest(player, request.mob(), request.waves(), request.count(), request.modifiers()) == 1
                    ? "Test requested. Night-bound attackers advance the shared world clock."
                    : "Test could not start. See chat for the reason.";
            // Cases that leave feedback empty report to the player in chat through their own
            // handler.
            case START_STANDARD -> triggerStandard(player, request.mob());
            case STOP -> stopAttack(player, true);
            case ATTACK_STOP -> stopAttack(player, false);
            // The request's waves field carries the target level for LEVEL_SET and LEVEL_ADD.
            case LEVEL_SET, LEVEL_ADD -> level(player, request.mob(), request.action() == GuiProtocol.Action.LEVEL_SET ? "set" : "add", request.waves());
            case RESET_AGGRESSION -> resetPart(player, true);
            case RESET_COOLDOWN -> resetPart(player, false);
            case RESET -> {
                    Raid raid = events.accounts.active(player);
                    if (raid != null) events.end(player.method_51469().method_8503(), raid, false);
                    events.accounts.reset(player); events.dirty = true; events.save();
                    feedback = "Current personal/party counters, queued attacks and cooldown have been reset.";
            }
            default -> {}
        }
        // Tabs: 1 = status, 2 = tests, 3 = admin, 4 = settings, 0 = keep current
        int tab = request.action() == GuiProtocol.Action.STATUS ? 1
                : request.action() == GuiProtocol.Action.ADMIN ? 3
                : request.action() == GuiProtocol.Action.TESTS ? 2 : 0;
        // Every request that passes the throttle gets a fresh view, including navigation actions
        // that ran no handler.
        sendGui(player, tab, feedback);
    }

    /**
     * Builds the GUI snapshot. The rows cover configured families plus any family the player has
     * kills, a queued attack or RXP for; the TreeSet removes duplicates and keeps names sorted.
     */
    GuiProtocol.View guiView(class_3222 player, int tab, String feedback) {
        PlayerRevenge data = events.personal(player);
        Set<String> families = new TreeSet<>(events.rules.families.keySet());
        families.addAll(data.kills.keySet());
        families.addAll(data.readyAt.keySet());
        families.addAll(data.rxp.keySet());
        List<GuiProtocol.Row> rows = new ArrayList<>();
        for (String family : families) {
            String queued = "";
            // The queued text is set only for families with a readyAt entry. A stored delay reason
            // wins, then the nightfall wait, then a countdown or "Ready / queued".
            if (data.readyAt.containsKey(family)) {
                queued = data.delayReasons.getOrDefault(family, "");
                if (queued.isEmpty() && data.waitingForNight.contains(family)) queued = "Waiting for nightfall";
                if (queued.isEmpty()) queued = data.readyAt.get(family) > EventManager.now()
                        ? "Starts in " + DelayMessages.duration(data.readyAt.get(family) - EventManager.now())
                        : "Ready / queued";
            }
            // These two later checks overwrite the text above, so a dimension block wins over a
            // live night wait, which wins over the earlier text.
            if (data.readyAt.containsKey(family) && events.waitsForNight(player, family)) queued = "Waiting for nightfall";
            if (data.readyAt.containsKey(family) && events.dimensions.blocked(player, family) != null)
                queued = events.dimensions.blocked(player, family).text();
            // Level, within and next are all derived from the family's total RXP, with 0 used when
            // the player has none.
            rows.add(new GuiProtocol.Row(family, data.kills.getOrDefault(family, 0), queued,
                    class_7923.field_41177.method_10221(events.previewType(player, family)).toString(),
                    events.rules.progression.level(data.rxp.getOrDefault(family, 0L)),
                    events.rules.progression.within(data.rxp.getOrDefault(family, 0L)),
                    events.rules.progression.next(data.rxp.getOrDefault(family, 0L))));
        }
        // Sorts queued rows first (false orders before true), then by points from highest to
        // lowest, then alphabetically by family.
        rows.sort(Comparator.comparing((GuiProtocol.Row row) -> row.queued().isEmpty())
                .thenComparing(Comparator.comparingInt(GuiProtocol.Row::points).reversed()).thenComparing(GuiProtocol.Row::family));
        boolean admin = player.method_5687(2);
        Raid raid = events.accounts.active(player);
        // Mob choices are sent only to admins on tab 2 or 3. The quotes are stripped, and only
        // namespaced ids or configured family names are kept. For example, "\"minecraft:zombie\""
        // becomes minecraft:zombie and stays, while bare zombie is dropped unless a family has
        // that name.
        List<String> mobs = admin && (tab == 2 || tab == 3) ? testMobSuggestions(player).stream()
                .map(value -> value.replace("\"", "")).filter(value -> value.contains(":") || events.rules.families.containsKey(value))
                .distinct().sorted().toList() : List.of();
        // Cooldown and deadline remainders are clamped at 0. The mob count adds raid mobs that
        // pass the method_5805 filter to pending arrivals. With no raid, the raid fields are empty
        // or 0.
        return new GuiProtocol.View(tab, admin, events.rules.enabled, events.rules.warningKills,
                events.rules.triggerKills, Math.max(0L, data.cooldownUntil - EventManager.now()), raid == null ? "" : raid.family,
                raid == null ? 0 : raid.wave, raid == null ? 0 : raid.waveLimit,
                raid == null ? 0 : (int) raid.mobs.stream().filter(class_1309::method_5805).count() + raid.arrivals.size(),
                raid == null ? 0L : Math.max(0L, raid.deadline - events.seconds), rows, mobs,
                feedback, events.accounts.partyId(player) == null ? "Personal" : "Party");
    }

    /**
     * Sends nothing when the client cannot receive GUI replies.
     */
    void sendGui(class_3222 player, int tab, String feedback) {
        if (ServerNetwork.canSend(player, GuiProtocol.Reply.TYPE)) ServerNetwork.send(player, new GuiProtocol.Reply(EventStore.JSON.toJson(guiView(player, tab, feedback))));
    }

    /**
     * A family name resolves to the regional representative type at the player. Any other value
     * must parse to a registered entity id. Unknown values and families without a type return 0.
     */
    int showMountPool(class_3222 player, String value) {
        class_1299<?> familyRepresentative; if (events.rules.families.containsKey(value)) familyRepresentative = events.regional.regionalType(player, value); else {
            class_2960 id = class_2960.method_12829(value);
            if (id == null || !class_7923.field_41177.method_10250(id)) { EventManager.message(player, "Unknown Mob or family: " + value); return 0; }
            familyRepresentative = class_7923.field_41177.method_10223(id);
        }
        if (familyRepresentative == null) { EventManager.message(player, "This Family has no installed Mob type."); return 0; }
        List<RegionalMountPool.Entry> pool = events.regional.regionalMountPool(player, familyRepresentative);
        // Uses the biome key at the player's position, or "unknown" when it has none.
        String biome = player.method_51469().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString()).orElse("unknown");
        EventManager.message(player, "Mount pool for " + value + " at " + biome + ": " + pool.size() + " available mount types.");
        // An empty pool skips the loop, so the percentage division never runs with a total of 0.
        // For example, weights 3 and 1 give a total of 4, printed as 75.0% and 25.0%.
        long total = RegionalMountPool.totalWeight(pool);
        for (RegionalMountPool.Entry entry : pool.stream().sorted(Comparator.comparing(RegionalMountPool.Entry::entityId)).toList())
            EventManager.message(player, String.format(Locale.ROOT, "%s \u2014 weight %d, %.1f%%", entry.entityId(), entry.weight(), 100.0 * entry.weight() / total));
        return 1;
    }

    /**
     * With tests=true only a raid flagged manualTest can be stopped; with false any active raid
     * can. Either way the raid is ended through events.end.
     */
    int stopAttack(class_3222 player, boolean tests) {
        Raid raid = events.accounts.active(player);
        if (raid == null || tests && !raid.manualTest) {
            EventManager.message(player, tests ? "You have no active test attack." : "You have no active attack.");
            return 0;
        }
        events.end(player.method_51469().method_8503(), raid, false);
        return 1;
    }
    /**
     * Aggression mode clears kills and every queue-related map while keeping RXP and any active
     * attack. Cooldown mode only sets cooldownUntil to 0. Both persist immediately.
     */
    int resetPart(class_3222 player, boolean aggression) {
        PlayerRevenge data = events.personal(player);
        if (aggression) {
            data.kills.clear(); data.requiredDimensions.clear(); data.readyAt.clear(); data.manualTests.clear();
            data.testTriggers.clear(); data.triggeredBy.clear(); data.waitingForNight.clear(); data.delayReasons.clear();
        } else data.cooldownUntil = 0;
        events.dirty = true; events.save();
        EventManager.message(player, (events.accounts.partyId(player) == null ? "Personal" : "Party")
                + (aggression ? " aggression and queued attacks reset. Earned RXP and the active attack are preserved." : " cooldown reset."));
        return 1;
    }

    /**
     * A configured family name is returned unchanged. Otherwise the value must be a registered
     * entity id whose created instance is a class_1308, and it is then mapped through
     * rules.family. Everything else messages the player and returns null.
     */
    String resolveFamily(class_3222 player, String value) {
        if (events.rules.families.containsKey(value)) return value;
        class_2960 id = class_2960.method_12829(value);
        if (id != null && class_7923.field_41177.method_10250(id)) {
            class_1297 probe = class_7923.field_41177.method_10223(id).method_5883(player.method_51469());
            boolean mob = probe instanceof class_1308;
            // The probe only serves the type test, so method_31472 is called on it once the
            // instanceof result has been taken.
            if (probe != null) probe.method_31472();
            if (mob) return events.rules.family(id.toString());
        }
        EventManager.message(player, "Unknown Mob or family: " + value);
        return null;
    }

    /**
     * For get the call only reports. Set accepts any level from 1 to max, including lower ones.
     * Add is capped at max: with max 10 and current 8, add 5 targets 10, while at level 10 add 1
     * targets 10 again and is refused. The total is then replaced by
     * settings.startOfLevel(target).
     */
    int level(class_3222 player, String value, String operation, int argument) {
        String family = resolveFamily(player, value);
        if (family == null) return 0;
        var settings = events.rules.progression;
        PlayerRevenge data = events.personal(player);
        long total = data.rxp.getOrDefault(family, 0L);
        int current = settings.level(total);
        int max = settings.levels.length;
        if (!operation.equals("get")) {
            // An unknown operation gets the same range message and changes nothing.
            if (!(operation.equals("set") || operation.equals("add")) || argument < 1 || argument > max) {
                EventManager.message(player, "Level must be 1.." + max + ".");
                return 0;
            }
            int target = operation.equals("add") ? Math.min(max, current + argument) : argument;
            if (operation.equals("add") && target == current) { EventManager.message(player, family + " is already at the maximum Level."); return 0; }
            data.rxp.put(family, settings.startOfLevel(target));
            events.dirty = true; events.save();
            // The total is reread after the write, so the report below shows the new level.
            total = data.rxp.get(family);
        }
        EventManager.message(player, (events.accounts.partyId(player) == null ? "Personal" : "Party") + " " + family
                + ": Level " + settings.level(total) + "/" + max + ", " + settings.within(total) + " / " + settings.next(total)
                + " RXP to next Level (" + total + " total RXP)." + (operation.equals("get") ? ""
                : " Active attacks keep their existing difficulty."));
        return 1;
    }

    /**
     * Queues a test that uses the current level rules. Family names leave entityId null so the
     * regional type is chosen at the player. An entity id pins that exact type.
     */
    int triggerStandard(class_3222 player, String value) {
        if (events.accounts.active(player) != null || events.raids.containsKey(player.method_5667())
                || !events.rules.allowsEvent(player.method_7337(), player.method_7325(), true)
                || player.method_51469().method_8407() == class_1267.field_5801) {
            EventManager.message(player, "A test needs an enabled, non-Peaceful world, an allowed player mode and no active attack."); return 0;
        }
        String family = resolveFamily(player, value); if (family == null) return 0;
        String entityId = events.rules.families.containsKey(value) ? null : class_2960.method_60654(value).toString();
        class_1299<? extends class_1297> type = entityId == null ? events.regional.regionalType(player, family)
                : class_7923.field_41177.method_10223(class_2960.method_60654(entityId));
        if (type == null || RegionalMobs.tagged(type, RegionalMobs.EXCLUDED_FROM_EVENTS)) {
            EventManager.message(player, "No installed mob from this family can join a Revenge."); return 0;
        }
        PlayerRevenge data = events.personal(player);
        // Queues the family as due now and marked manual, then begin is called with true; dirty is
        // raised, but no save happens here.
        data.requiredDimensions.remove(family); data.testTriggers.put(family, TestTrigger.standard(entityId));
        data.manualTests.add(family); data.readyAt.put(family, EventManager.now()); data.triggeredBy.put(family, player.method_5667());
        events.dirty = true; events.begin(player, family, true);
        EventManager.message(player, "Standard test requested for " + family + ": current level rules and normal per-wave modifier chances. No RXP is awarded.");
        return 1;
    }

    /**
     * Returns the cache when present. Otherwise it lists family names, then every registered
     * non-excluded type whose probe is a class_1308. Each id is wrapped in quotes because
     * Brigadier's unquoted strings do not allow ':'. Vanilla ids also get their bare path.
     */
    List<String> testMobSuggestions(class_3222 player) {
        if (testMobChoices != null) return testMobChoices;
        List<String> values = new ArrayList<>(events.rules.families.keySet());
        for (class_2960 id : class_7923.field_41177.method_10235()) {
            class_1299<?> entityType = class_7923.field_41177.method_10223(id);
            if (RegionalMobs.tagged(entityType, RegionalMobs.EXCLUDED_FROM_EVENTS)) continue;
            class_1297 probe = null;
            try {
                // A probe that throws is logged at debug level and skipped. The finally block
                // calls method_31472 on any probe that was created, whether the type test passed
                // or not.
                probe = entityType.method_5883(player.method_51469());
                if (probe instanceof class_1308) {
                    values.add("\"" + id + "\"");
                    if (id.method_12836().equals("minecraft")) values.add(id.method_12832());
                }
            } catch (RuntimeException failure) {
                EventStore.LOG.debug("Cannot preview test Mob {}", id, failure);
            } finally {
                if (probe != null) probe.method_31472();
            }
        }
        // The immutable copy is built using the first caller's world and is reused for every
        // player until invalidateChoices or reset.
        testMobChoices = List.copyOf(values);
        return testMobChoices;
    }

    /**
     * Checks run in order: no active raid, an allowed mode in a non-Peaceful world, a known value,
     * a type not excluded by tags, and a probe that is a class_1308. The request is then validated
     * and modifiers resolved before the attack is queued and begun.
     */
    int triggerTest(class_3222 player, String value, int requestedWaves, int requestedMobs, String modifierText) {
        if (events.accounts.active(player) != null || events.raids.containsKey(player.method_5667())) {
            EventManager.message(player, "A Revenge is already active. Finish it before starting another test."); return 0;
        }
        if (!events.rules.allowsEvent(player.method_7337(), player.method_7325(), true) || player.method_51469().method_8407() == class_1267.field_5801) {
            EventManager.message(player, "Use Survival/Adventure or enable allowCreativeTests, a non-Peaceful world and no active event."); return 0;
        }
        String entityId = null;
        String family;
        class_1299<?> type;
        // A family name keeps entityId null and takes the regional type at the player. A
        // namespaced id sets entityId and derives its family through rules.family.
        if (events.rules.families.containsKey(value)) {
            family = value;
            type = events.regional.regionalType(player, family);
        } else {
            class_2960 id = class_2960.method_12829(value);
            if (id == null || !class_7923.field_41177.method_10250(id)) {
                EventManager.message(player, "Unknown mob or family: " + value); return 0;
            }
            type = class_7923.field_41177.method_10223(id);
            entityId = id.toString(); family = events.rules.family(entityId);
        }
        if (type == null || RegionalMobs.tagged(type, RegionalMobs.EXCLUDED_FROM_EVENTS)) {
            EventManager.message(player, "This mob is excluded from events by its entity tags."); return 0;
        }
        class_1297 probe = type.method_5883(player.method_51469());
        if (probe == null) { EventManager.message(player, "This entity cannot be used as an attacker."); return 0; }
        // The probe is released before isMob is checked, so a rejected type leaves no probe behind
        // either.
        boolean isMob = probe instanceof class_1308; probe.method_31472();
        if (!isMob) { EventManager.message(player, "Choose a living mob, not a projectile or other entity."); return 0; }

        TestTrigger baseRequest;
        try {
            // The TestTrigger constructor rejects invalid input with IllegalArgumentException,
            // answered here with a fixed usage message.
            baseRequest = new TestTrigger(entityId, requestedWaves, requestedMobs, modifierText);
        } catch (IllegalArgumentException invalid) {
            EventManager.message(player, "Use 1..10 waves, 1..64 starting mobs and a supported modifier, none or random. The last wave must fit within 64 mobs."); return 0;
        }
        TestTrigger request;
        try {
            // maximumSize(0) bounds both the supported-modifier check and the companion search
            // below.
            int maximum = baseRequest.maximumSize(0);
            List<WaveModifiers.Kind> supported = events.regional.supportedModifiers(
                    player, type, requestedMobs, maximum, !events.regional.regionalMountPool(player, type).isEmpty());
            // Selections without MIXED_COMPANY always pass. Ones containing it pass only if at
            // least one companion candidate exists. An IllegalArgumentException from resolving is
            // reported with its own message.
            List<WaveModifiers.Kind> resolved = baseRequest.resolveModifiers(supported, new Random(),
                    selected -> !selected.contains(WaveModifiers.Kind.MIXED_COMPANY)
                            || !events.regional.companionCandidates(player, type, selected, requestedMobs, maximum, true).isEmpty());
            request = baseRequest.resolved(resolved);
        } catch (IllegalArgumentException noModifier) {
            EventManager.message(player, noModifier.getMessage()); return 0;
        }
        // Queues the family exactly as triggerStandard does, but stores the resolved request. Only
        // dirty is raised here, with no save call.
        PlayerRevenge data = events.personal(player); data.requiredDimensions.remove(family);
        data.testTriggers.put(family, request); data.manualTests.add(family);
        data.readyAt.put(family, EventManager.now()); data.triggeredBy.put(family, player.method_5667()); events.dirty = true;
        EventManager.message(player, "Test requested: " + value + ", " + requestedWaves + " Waves, " + requestedMobs
                + " starting Mobs (+2 per Wave), modifier " + request.modifier() + " for all Waves.");
        if (player.method_7337()) EventManager.message(player, "Creative test: enemies can pursue and attack, but you remain invulnerable. Use Survival to test damage.");
        // Begins right after queueing, passing true as triggerStandard does.
        events.begin(player, family, true);
        return 1;
    }
}
