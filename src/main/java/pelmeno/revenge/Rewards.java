/*
 * Turns a finished raid into reward offers that each player later claims once. track adds eligible
 * players to raid.participants. finish runs track once more, then builds a Pending offer for each
 * eligible participant who is online. Each offer is queued in the shared events.state.rewards map
 * keyed by player UUID, the store is saved, and the offer's XP is granted. Items are stored as
 * JSON-encoded stacks and decoded only when shown or claimed. send shows the oldest offer and
 * claim pays out one of its options; registerNetwork connects the packet receiver and the /revenge
 * rewards command to both.
 */
package pelmeno.revenge;

import com.google.gson.JsonElement;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_176;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6903;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

import pelmeno.revenge.platform.GameEvents;
import pelmeno.revenge.platform.ServerNetwork;

final class Rewards {
    /**
     * One weighted table entry; the constructor's id argument is stored in table, and validate
     * keeps weight between 1 and 1000.
     */
    static final class Source {
        String table, title; int weight;
        Source(String id, String title, int weight) { table = id; this.title = title; this.weight = weight; }
    }

    static final class Settings {
        public boolean enabled = true;
        public RewardLoot.Settings chestLoot = new RewardLoot.Settings();
        public int xpPerWave = 10, xpPerModifier = 5;
        public int rollsPerWave = 1, rollsPerModifier = 1;
        public List<Source> specialTables = new ArrayList<>(List.of(
                new Source("minecraft:chests/village/village_fletcher", "Archer's Supplies", 4),
                new Source("minecraft:chests/ancient_city_ice_box", "Frozen Supplies", 3),
                new Source("farmersdelight:chests/fd_shipwreck_supply", "Farmer's Supplies", 4),
                new Source("mvs:houses_books", "Bookworm's Bundle", 3),
                new Source("mvs:houses_brewing", "Brewer's Supplies", 1),
                new Source("minecraft:gameplay/fishing/treasure", "Lucky Catch", 1)));
        /**
         * Throws on the first bad value instead of clamping it: chestLoot must exist and pass its
         * own validate, XP values must be 0 to 10000 and roll values 0 to 10.
         */
        void validate() {
            if (chestLoot == null) throw new IllegalArgumentException("Missing chest loot settings");
            chestLoot.validate();
            if (xpPerWave < 0 || xpPerWave > 10000 || xpPerModifier < 0 || xpPerModifier > 10000
                    || rollsPerWave < 0 || rollsPerWave > 10 || rollsPerModifier < 0 || rollsPerModifier > 10
                    || specialTables == null || specialTables.isEmpty() || specialTables.size() > 64)
                throw new IllegalArgumentException("Invalid reward settings");
            // Each entry needs an id for which method_12829 does not return null and a non-blank
            // title of at most 128 characters; a single null entry fails the whole list.
            for (Source s : specialTables) if (s == null || s.table == null || class_2960.method_12829(s.table) == null
                    || s.title == null || s.title.isBlank() || s.title.length() > 128 || s.weight < 1 || s.weight > 1000)
                throw new IllegalArgumentException("Invalid reward Loot Table entry");
        }
    }

    /**
     * A saved offer holds XP and roll counts copied from the raid, the chosen table ids and tiers,
     * where it was earned, and one encoded stack list for each item option.
     */
    static final class Pending {
        /**
         * Bounds grow with the modifier count; with 4 kinds, for example, MAX_XP is 100000 * 5 =
         * 500000 and MAX_ROLLS is 100 * 5 = 500.
         */
        private static final int MAX_XP = 100000 * (1 + WaveModifiers.Kind.values().length);
        private static final int MAX_ROLLS = 100 * (1 + WaveModifiers.Kind.values().length);
        String id = UUID.randomUUID().toString(), title = "", localTable = "", randomTable = "", dimension = "", biome = "";
        int xp, rolls, rewardLevel = 1, localTier, randomTier;
        List<JsonElement> mob = new ArrayList<>(), special = new ArrayList<>(), random = new ArrayList<>();
        /**
         * UUID.fromString throws on a malformed id, and the list caps match the 256 and 64 limits
         * that generate applies when it builds offers.
         */
        void validate() {
            UUID.fromString(id);
            if (title == null || title.length() > 128 || xp < 0 || xp > MAX_XP || rolls < 0 || rolls > MAX_ROLLS
                    || mob == null || special == null || random == null || mob.size() > 256 || special.size() > 64
                    || random.size() > 64 || Stream.of(mob, special, random).flatMap(List::stream).anyMatch(Objects::isNull))
                throw new IllegalArgumentException("Invalid saved reward offer");
        }
    }

    /**
     * params supplies all seven of these values: one is added with method_781 and six with
     * method_780.
     */
    private static final class_176 REWARD_PARAMS = new class_176.class_177()
            .method_781(class_181.field_24424).method_780(class_181.field_1226).method_780(class_181.field_1231)
            .method_780(class_181.field_1233).method_780(class_181.field_1230).method_780(class_181.field_1227)
            .method_780(class_181.field_1229).method_782();
    private final EventManager events;
    Rewards(EventManager events) { this.events = events; }

    /**
     * Returns the live list held in the state map, creating it on first use, so adding or removing
     * offers changes the state that the store saves.
     */
    List<Pending> pending(class_3222 player) {
        return events.state.rewards.computeIfAbsent(player.method_5667().toString(), k -> new ArrayList<>());
    }

    /**
     * Also requires the player to be in the raid's level, within 4096.0 of raid.lastFocus by
     * method_1025, and allowed by events.accounts; method_7337 players qualify only in reward
     * tests with allowCreativeTests.
     */
    boolean eligible(Raid raid, class_3222 player) {
        return player.method_5805() && (!player.method_7337()
                || raid.testRewards && events.rules.allowCreativeTests) && !player.method_7325()
                && player.method_51469() == raid.level
                && player.method_19538().method_1025(raid.lastFocus) <= 4096.0D
                && events.accounts.allowed(raid, player);
    }

    void track(Raid raid) {
        // Tracks nothing for manual tests without testRewards, before the horn has played, or
        // while rewards are disabled.
        if (raid.manualTest && !raid.testRewards || !raid.hornPlayed || !events.rules.rewards.enabled) return;
        // A solo raid checks only its owner, and an offline owner gives an empty list; a party
        // raid checks the online members returned by events.accounts.
        List<class_3222> candidates = raid.partyId == null
                ? Optional.ofNullable(raid.level.method_8503().method_3760().method_14602(raid.owner)).stream().toList()
                : events.accounts.online(raid);
        for (class_3222 player : candidates) if (eligible(raid, player)) {
            raid.participants.add(player.method_5667());
        }
    }

    void finish(Raid raid) {
        if (raid.manualTest && !raid.testRewards || raid.itemRewardsGranted || !events.rules.rewards.enabled) return;
        // The flag is set before any work, so a repeated finish call returns at once even if every
        // offer failed.
        raid.itemRewardsGranted = true;
        // A final track pass adds late arrivals; eligible is checked again below, so participants
        // who no longer qualify are skipped.
        track(raid);
        MinecraftServer server = raid.level.method_8503();
        for (UUID id : raid.participants) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null || !eligible(raid, player)) continue;
            try {
                Pending offer = generate(player, raid);
                List<Pending> queue = pending(player);
                // The offer is queued before saving because the save writes events.state. If
                // saving fails, the offer is taken back out so the queue matches storage, and no
                // XP is given.
                queue.add(offer);
                if (!events.store.save(events.state)) {
                    queue.remove(offer);
                    EventManager.message(player, "Cannot save your reward yet; please check the server log.");
                    continue;
                }
                // This XP is granted at completion, separately from the XP that claim option 3 can
                // grant later.
                player.method_7255(offer.xp);
                EventManager.message(player, "Revenge survived! +" + offer.xp
                        + " Minecraft XP. Choose one reward with /revenge rewards or V > Rewards.");
                send(player);
            } catch (Exception e) {
                EventStore.LOG.error("Cannot prepare Revenge rewards for {}", id, e);
                EventManager.message(player, "Cannot prepare your reward; please check the server log.");
            }
        }
    }

    private class_52 table(MinecraftServer server, String id) {
        return server.method_58576().method_58295(class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(id)));
    }

    /**
     * subject fills field_1226, and the player fills the other entity slots. The tool slot gets an
     * empty stack, method_51871 receives 0.0F, and the result is validated against REWARD_PARAMS.
     */
    private class_8567 params(class_3222 player, class_1297 subject) {
        return new class_8567.class_8568(player.method_51469())
                .method_51874(class_181.field_24424, player.method_19538())
                .method_51874(class_181.field_1226, subject)
                .method_51874(class_181.field_1231, player.method_48923().method_48802(player))
                .method_51874(class_181.field_1233, player).method_51874(class_181.field_1230, player)
                .method_51874(class_181.field_1227, player)
                .method_51874(class_181.field_1229, class_1799.field_8037)
                .method_51871(0.0F).method_51875(REWARD_PARAMS);
    }

    /**
     * Uses the player's registry-aware ops and skips stacks for which method_7960 holds. Output
     * stops at 256 entries, and getOrThrow throws on a stack that cannot be encoded.
     */
    private List<JsonElement> encode(class_3222 player, List<class_1799> stacks) {
        class_6903<JsonElement> ops = player.method_56673().method_57093(JsonOps.INSTANCE);
        List<JsonElement> result = new ArrayList<>();
        for (class_1799 stack : stacks) if (!stack.method_7960() && result.size() < 256)
            result.add(class_1799.field_24671.encodeStart(ops,stack).getOrThrow());
        return result;
    }

    /**
     * Entries that fail to parse are logged and dropped, though a partial result is still kept.
     * The returned list can therefore be shorter than values.
     */
    List<class_1799> decode(class_3222 player, List<JsonElement> values) {
        class_6903<JsonElement> ops = player.method_56673().method_57093(JsonOps.INSTANCE);
        List<class_1799> result = new ArrayList<>();
        for (JsonElement value : values) class_1799.field_24671.parse(ops, value)
                .resultOrPartial(error -> EventStore.LOG.warn("Unavailable reward item: {}", error))
                .ifPresent(result::add);
        return result;
    }

    Pending generate(class_3222 player, Raid raid) {
        Pending reward = new Pending(); reward.xp = raid.rewardXP; reward.rolls = raid.rewardRolls;
        // A progressionLevel of 0 or below is stored as 1.
        reward.rewardLevel = Math.max(1, raid.progressionLevel);
        reward.dimension = player.method_51469().method_27983().method_29177().toString();
        reward.biome = player.method_51469().method_23753(player.method_24515()).method_40230()
                .map(key -> key.method_29177().toString()).orElse("");
        RewardLoot.Settings settings = events.rules.rewards.chestLoot;
        // Makes two independent picks: true asks for a local source and false for a random one.
        // The predicate rejects any id that resolves to class_52.field_948.
        RewardLoot.Source local = RewardLoot.select(settings, player, reward.rewardLevel, true,
                source -> table(player.method_51469().method_8503(), source.table) != class_52.field_948);
        RewardLoot.Source random = RewardLoot.select(settings, player, reward.rewardLevel, false,
                source -> table(player.method_51469().method_8503(), source.table) != class_52.field_948);
        // Without a local source, the title falls back to "Local Loot" and special stays empty;
        // random stays empty in the same way.
        reward.title = local == null ? "Local Loot" : local.title;
        if (local != null) {
            reward.localTable = local.table; reward.localTier = local.tier;
            // The roll is cut to 64 stacks, which matches the cap Pending.validate enforces on the
            // special list.
            reward.special = encode(player, table(player.method_51469().method_8503(), local.table)
                    .method_51878(params(player, player)).stream().limit(64L).toList());
        }
        if (random != null) {
            reward.randomTable = random.table; reward.randomTier = random.tier;
            reward.random = encode(player, table(player.method_51469().method_8503(), random.table)
                    .method_51878(params(player, player)).stream().limit(64L).toList());
        }
        List<class_1799> mob = new ArrayList<>();
        // Falls back to the raid's own type when no reward mob types are listed.
        List<String> types = raid.rewardMobTypes.isEmpty()
                ? List.of(class_7923.field_41177.method_10221(raid.type).toString()) : raid.rewardMobTypes;
        // Each roll picks a type uniformly at random. The size check runs before each roll, so one
        // roll can push mob past 256; encode then keeps at most 256 entries.
        for (int i = 0; i < reward.rolls && mob.size() < 256; i++) {
            class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(
                    types.get(player.method_51469().method_8409().method_43048(types.size()))));
            class_1297 entity = type.method_5883(player.method_51469());
            // The temporary entity exists only to roll its own table and is removed in finally
            // even if the roll throws. Entities that are not class_1308 are removed without a
            // roll.
            if (entity instanceof class_1308 living) try {
                living.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
                living.method_7217(false);
                mob.addAll(player.method_51469().method_8503().method_58576()
                        .method_58295(living.method_5989()).method_51878(params(player, living)));
            } finally { living.method_31472(); } else if (entity != null) entity.method_31472();
        }
        reward.mob = encode(player, mob);
        return reward;
    }

    /**
     * Shows only the queue head and previews only its local items, at most 64 of them. An empty
     * queue sends an offer with an empty id and zero counts. Clients without the channel get a
     * chat hint only when something is queued.
     */
    void send(class_3222 player) {
        List<Pending> queue = pending(player);
        if (ServerNetwork.canSend(player, RewardsProtocol.Offer.TYPE)) {
            if (queue.isEmpty()) ServerNetwork.send(player, new RewardsProtocol.Offer("", "", List.of(), 0, 0, 0));
            else {
                Pending reward = queue.getFirst();
                ServerNetwork.send(player, new RewardsProtocol.Offer(reward.id, reward.title,
                        decode(player, reward.special).stream().limit(64L).toList(), reward.rolls, reward.xp, queue.size()));
            }
        } else if (!queue.isEmpty()) EventManager.message(player,
                "Choose a reward: /revenge rewards claim mob, local, random or xp. Local Loot: " + queue.getFirst().title);
    }

    /**
     * Options are 0 for mob, 1 for local, 2 for random and 3 for XP. The id must match the oldest
     * offer, so if the same choice arrives twice, the second call fails because that offer is
     * already gone.
     */
    boolean claim(class_3222 player, String id, int option) {
        if (!player.method_5805() || player.method_7325() || option < 0 || option > 3) return false;
        List<Pending> queue = pending(player);
        if (queue.isEmpty() || !queue.getFirst().id.equals(id)) return false;
        // The offer is removed and saved before anything is granted. If saving fails, it goes back
        // to the front and the player receives nothing.
        Pending reward = queue.removeFirst();
        if (!events.store.save(events.state)) {
            queue.addFirst(reward);
            EventManager.message(player, "Cannot save reward selection. Please try again.");
            return false;
        }
        if (option == 3) player.method_7255(reward.xp);
        else for (class_1799 stack : decode(player, option == 0 ? reward.mob
                : option == 1 ? reward.special : reward.random)) {
            player.method_31548().method_7394(stack);
            // Whatever method_7394 could not store is dropped via method_5775, tagged with the
            // player's UUID through method_48349, and then has method_6975 called on it.
            if (!stack.method_7960()) {
                class_1542 item = player.method_5775(stack);
                if (item != null) { item.method_48349(player.method_5667()); item.method_6975(); }
            }
        }
        EventManager.message(player, "Reward claimed.");
        send(player);
        return true;
    }

    void registerNetwork() {
        // Packet handling runs on the server thread. Option -1 means re-send the current offer.
        ServerNetwork.registerGlobalReceiver(RewardsProtocol.Choice.TYPE, (payload, context) -> context.server().execute(() -> {
            if (payload.option() == -1) {
                if (pending(context.player()).isEmpty()) EventManager.message(context.player(), "No unclaimed Revenge rewards.");
                send(context.player());
            } else claim(context.player(), payload.id(), payload.option());
        }));
        GameEvents.CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
            RequiredArgumentBuilder<class_2168, String> claim = class_2170.method_9244("choice", StringArgumentType.word())
                    .suggests((context, builder) -> class_2172.method_9265(List.of("mob", "local", "random", "xp"), builder))
                    .executes(context -> {
                        class_3222 player = context.getSource().method_9207();
                        // "special" is accepted as an alias for "local". Any other word gives
                        // index -1, which claim rejects. The command always claims the oldest
                        // offer.
                        int option = List.of("mob", "local", "random", "xp").indexOf(
                                StringArgumentType.getString(context, "choice").replace("special", "local"));
                        List<Pending> queue = pending(player);
                        return !queue.isEmpty() && claim(player, queue.getFirst().id, option) ? 1 : 0;
                    });
            // /revenge rewards shows the offer; /revenge rewards <choice> and /revenge rewards
            // claim <choice> share the same claim node.
            LiteralArgumentBuilder<class_2168> tree = class_2170.method_9247("revenge")
                    .then(class_2170.method_9247("rewards")
                            .executes(context -> { send(context.getSource().method_9207()); return 1; })
                            .then(claim)
                            .then(class_2170.method_9247("claim").then(claim)));
            dispatcher.register(tree);
        });
    }
}
