/*
 * Wires the client side of the Revenge mod: registers receivers for server payloads, two HUD
 * layers, a status key, and disconnect and tick hooks at startup. Each receiver defers its work
 * through execute and then updates overlays, screens or entities. Reward offers share static state
 * with the tick hook, which opens a queued offer only once a short delay has passed and nothing
 * else occupies the screen. Outgoing menu requests go through request, which first checks the
 * server accepts them.
 */
package pelmeno.revenge.client;

import com.google.gson.Gson;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3675;

import pelmeno.revenge.BuriedVisual;
import pelmeno.revenge.GuiProtocol;
import pelmeno.revenge.RewardsProtocol;
import pelmeno.revenge.SettingsProtocol;
import pelmeno.revenge.client.platform.ClientHooks;
import pelmeno.revenge.client.platform.ClientNetwork;

/** Client presentation: compact kill feedback HUD and request-driven progression GUI. */
@Environment(EnvType.CLIENT)
public final class RevengeClient {
    /**
     * Shared parser for the JSON carried in Reply and PendingNotice payloads.
     */
    private static final Gson JSON = new Gson();
    static class_304 statusKey;
    /**
     * Reward state: the offer waiting to open, whether openRewards asked for it, and the ticks
     * left before a queued offer may open.
     */
    private static RewardsProtocol.Offer queuedReward; private static boolean rewardRequested; private static int rewardDelay;

    public void onInitializeClient() {
        ClientSettings.load();
        ClientNetwork.registerGlobalReceiver(GuiProtocol.BuriedOffset.TYPE, (notice, ctx) -> ctx.client().execute(() -> {
            // Ignores the notice when there is no world, or when the offset is NaN, infinite or
            // negative.
            if (ctx.client().field_1687 == null || !Float.isFinite(notice.offset()) || notice.offset() < 0.0f) return;
            class_1297 entity = ctx.client().field_1687.method_8469(notice.entityId());
            if (entity instanceof BuriedVisual visual) visual.revengeBuriedOffset(notice.offset());
        }));
        ClientNetwork.registerGlobalReceiver(RewardsProtocol.Offer.TYPE, (offer, ctx) -> ctx.client().execute(() -> {
            // An empty id clears the queue. Every offer restarts the 10-tick delay.
            queuedReward = offer.id().isEmpty() ? null : offer; rewardDelay = 10; boolean showing = ctx.client().field_1755 instanceof RewardScreen;
            // If openRewards asked for this offer, or a RewardScreen is already open, it is shown
            // at once (or an open screen closes on an empty offer) and nothing stays queued.
            if (showing || rewardRequested) { if (queuedReward != null) ctx.client().method_1507(new RewardScreen(queuedReward)); else if (showing) ctx.client().method_1507(null); queuedReward = null; rewardRequested = false; }
        }));
        // The horn plays only when the raidHorn setting is on and both field_1724 and field_1687
        // are set.
        ClientNetwork.registerGlobalReceiver(GuiProtocol.RaidHorn.TYPE, (notice, ctx) -> ctx.client().execute(() -> { class_310 client = ctx.client(); if (ClientSettings.current.raidHorn && client.field_1724 != null && client.field_1687 != null) client.field_1687.method_8465(client.field_1724, client.field_1724.method_23317(), client.field_1724.method_23320(), client.field_1724.method_23321(), class_3417.field_17266, class_3419.field_15254, 50.0f, 1.0f, notice.seed()); }));
        ClientNetwork.registerGlobalReceiver(GuiProtocol.Announcement.TYPE, (notice, ctx) -> ctx.client().execute(() -> AnnouncementOverlay.show(notice)));
        ClientHooks.hud(class_2960.method_60654("revenge:announcement"), AnnouncementOverlay::render);
        ClientNetwork.registerGlobalReceiver(SettingsProtocol.Reply.TYPE, (reply, ctx) -> ctx.client().execute(() -> { if (ctx.client().field_1755 instanceof RevengeSettingsScreen screen) screen.receive(reply); }));
        // 86 is the V key
        statusKey = ClientHooks.key(new class_304("key.revenge.status", class_3675.class_307.field_1668, 86, "key.categories.revenge"));

        ClientNetwork.registerGlobalReceiver(GuiProtocol.Reply.TYPE, (reply, ctx) -> ctx.client().execute(() -> {
            GuiProtocol.View view = JSON.fromJson(reply.json(), GuiProtocol.View.class);
            // Codes: 3 opens the admin screen, 4 opens settings with the current screen as parent,
            // any other nonzero value opens RevengeScreen (flag true only for 2), and 0 refreshes
            // whichever Revenge screen is open.
            if (view.open() == 3) ctx.client().method_1507(new RevengeAdminScreen(view));
            else if (view.open() == 4) ctx.client().method_1507(new RevengeSettingsScreen(ctx.client().field_1755));
            else if (view.open() != 0) ctx.client().method_1507(new RevengeScreen(view, view.open() == 2));
            else if (ctx.client().field_1755 instanceof RevengeScreen screen) screen.update(view);
            else if (ctx.client().field_1755 instanceof RevengeAdminScreen screen) screen.update(view);
        }));
        ClientNetwork.registerGlobalReceiver(GuiProtocol.KillNotice.TYPE, (notice, ctx) -> ctx.client().execute(() -> KillFeedback.show(notice)));
        ClientNetwork.registerGlobalReceiver(GuiProtocol.PendingNotice.TYPE, (notice, ctx) -> ctx.client().execute(() -> KillFeedback.setPending(JSON.fromJson(notice.json(), GuiProtocol.PendingBadge[].class))));
        ClientNetwork.registerGlobalReceiver(GuiProtocol.AttackNotice.TYPE, (notice, ctx) -> ctx.client().execute(() -> KillFeedback.setAttack(notice)));

        ClientHooks.hud(class_2960.method_60654("revenge:kill_feedback"), KillFeedback::render);
        // Clears overlays and reward state so an offer queued in one session cannot open in the
        // next.
        ClientHooks.DISCONNECT.register(client -> { KillFeedback.clear(); AnnouncementOverlay.clear(); queuedReward = null; rewardRequested = false; rewardDelay = 0; });
        // The delay counts down only while method_1493 returns false. The loop drains every
        // buffered key press, and each sends a STATUS request only with a player and no open
        // screen.
        ClientHooks.TICK.register(client -> { KillFeedback.tick(client); AnnouncementOverlay.tick(client); if (rewardDelay > 0 && !client.method_1493()) rewardDelay--; if (rewardDelay == 0 && queuedReward != null && client.field_1724 != null && client.field_1724.method_5805() && client.field_1755 == null && !AnnouncementOverlay.visible()) { client.method_1507(new RewardScreen(queuedReward)); queuedReward = null; } while (statusKey.method_1436()) if (client.field_1724 != null && client.field_1755 == null) request(GuiProtocol.Request.of(GuiProtocol.Action.STATUS)); });
    }

    /**
     * Sets rewardRequested before sending, so the Offer reply opens its screen directly instead of
     * waiting in the queue.
     */
    static void openRewards() { if (ClientNetwork.canSend(RewardsProtocol.Choice.TYPE)) { rewardRequested = true; ClientNetwork.send(new RewardsProtocol.Choice("", -1)); } }
    static boolean request(GuiProtocol.Request request) {
        // With no connection from method_1562, returns false without sending or messaging.
        if (class_310.method_1551().method_1562() == null) return false;
        // Checked per request: only send when the server accepts the payload.
        if (ClientNetwork.canSend(GuiProtocol.Request.TYPE)) { ClientNetwork.send(request); return true; }
        // The chat message appears only when a player exists; either way the caller gets false.
        if (class_310.method_1551().field_1724 != null) class_310.method_1551().field_1724.method_43496(class_2561.method_43470("This server does not support the Revenge menu."));
        return false;
    }
}
