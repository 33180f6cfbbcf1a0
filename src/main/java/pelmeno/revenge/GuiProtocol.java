/*
 * Defines the play-phase payloads between the menus, the HUD and the server. There is one request
 * the client sends, plus a JSON reply and several notices the server sends. Each payload record
 * has a type id in the revenge namespace and a codec whose writer and reader handle the fields in
 * the same order and with the same limit arguments. register adds all of them to the payload
 * tables. View, Row and PendingBadge have no codec.
 */
package pelmeno.revenge;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pelmeno.revenge.platform.Payloads;

/** Menu requests and replies, HUD notices and announcements between server and client. */
public final class GuiProtocol {
    private GuiProtocol() {}

    /**
     * Actions travel as their ordinal, so client and server must share this exact order. Inserting
     * or reordering constants changes what each number means; for example, REFRESH is sent as 3.
     * An ordinal outside the array makes decoding throw.
     */
    public enum Action { STATUS, ADMIN, TESTS, REFRESH, START, START_STANDARD, STOP, ATTACK_STOP, LEVEL_SET, LEVEL_ADD, RESET_AGGRESSION, RESET_COOLDOWN, RESET }

    /** Everything but viewing one's own status needs permission level 2, like the admin and test commands. */
    public static boolean requiresAdmin(Action action) { return action != Action.STATUS && action != Action.REFRESH; }

    /**
     * mob and modifiers are free text whose meaning depends on the action, while waves and count
     * are plain integers.
     */
    public record Request(Action action, String mob, int waves, int count, String modifiers) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = new class_9154<>(class_2960.method_60654("revenge:gui_request"));
        /**
         * Fields are written as ordinal, mob, waves, count, modifiers, and read back in that
         * order. mob is given the limit 256 and modifiers 1024 on both sides.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10804(value.action.ordinal()); buf.method_10788(value.mob, 256);
            buf.method_10804(value.waves); buf.method_10804(value.count); buf.method_10788(value.modifiers, 1024);
        }, buf -> new Request(Action.values()[buf.method_10816()], buf.method_10800(256), buf.method_10816(), buf.method_10816(), buf.method_10800(1024)));
        /**
         * Builds a request with empty text and zero counts, for actions that need no arguments.
         */
        public static Request of(Action action) { return new Request(action, "", 0, 0, ""); }
        public class_8710.class_9154<Request> method_56479() { return TYPE; }
    }
    public record Reply(String json) implements class_8710 {
        public static final class_8710.class_9154<Reply> TYPE = new class_9154<>(class_2960.method_60654("revenge:gui_reply"));
        /**
         * The JSON text is given the limit 262144 on both the write and read side.
         */
        public static final class_9139<class_9129, Reply> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.json, 262144), buf -> new Reply(buf.method_10800(262144)));
        public class_8710.class_9154<Reply> method_56479() { return TYPE; }
    }
    /** Tab to open (0 keeps the current screen) and what the menus show; timeLeft is the seconds before the attack times out. */
    public record View(int open, boolean admin, boolean enabled, int warning, int threshold, long cooldown, String active,
            int wave, int waves, int remaining, long timeLeft, List<Row> rows, List<String> mobs, String feedback, String scope) {}
    public record Row(String family, int points, String queued, String entityType, int level, long rxp, long nextRXP) {}
    public record KillNotice(int entityId, String entityType, int points) implements class_8710 {
        public static final class_8710.class_9154<KillNotice> TYPE = new class_9154<>(class_2960.method_60654("revenge:kill_notice"));
        /**
         * Written as entityId, entityType (limit 256), then points, and read in the same order.
         */
        public static final class_9139<class_9129, KillNotice> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10804(value.entityId); buf.method_10788(value.entityType, 256); buf.method_10804(value.points);
        }, buf -> new KillNotice(buf.method_10816(), buf.method_10800(256), buf.method_10816()));
        public class_8710.class_9154<KillNotice> method_56479() { return TYPE; }
    }
    /** JSON array of PendingBadge. */
    public record PendingNotice(String json) implements class_8710 {
        public static final class_8710.class_9154<PendingNotice> TYPE = new class_9154<>(class_2960.method_60654("revenge:pending_notice"));
        /**
         * The JSON text is given the limit 65536 on both sides.
         */
        public static final class_9139<class_9129, PendingNotice> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10788(value.json, 65536), buf -> new PendingNotice(buf.method_10800(65536)));
        public class_8710.class_9154<PendingNotice> method_56479() { return TYPE; }
    }
    public record PendingBadge(String family, String entityType, long seconds, boolean night, String reason) {}
    public record AttackNotice(boolean active, String entityType, int defeated, int total, int wave, int waves, int pauseSeconds)
            implements class_8710 {
        public static final class_8710.class_9154<AttackNotice> TYPE = new class_9154<>(class_2960.method_60654("revenge:attack_notice"));
        /**
         * Written as the active flag, entityType (limit 256), then five integers: defeated, total,
         * wave, waves and pauseSeconds. The reader takes them in the same order.
         */
        public static final class_9139<class_9129, AttackNotice> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_52964(value.active); buf.method_10788(value.entityType, 256); buf.method_10804(value.defeated);
            buf.method_10804(value.total); buf.method_10804(value.wave); buf.method_10804(value.waves); buf.method_10804(value.pauseSeconds);
        }, buf -> new AttackNotice(buf.readBoolean(), buf.method_10800(256), buf.method_10816(), buf.method_10816(),
                buf.method_10816(), buf.method_10816(), buf.method_10816()));
        /**
         * Sets defeated, total, wave, waves and pauseSeconds all to zero.
         */
        public AttackNotice(boolean active, String entityType) { this(active, entityType, 0, 0, 0, 0, 0); }
        public class_8710.class_9154<AttackNotice> method_56479() { return TYPE; }
    }
    public record RaidHorn(long seed) implements class_8710 {
        public static final class_8710.class_9154<RaidHorn> TYPE = new class_9154<>(class_2960.method_60654("revenge:raid_horn"));
        /**
         * The seed is written and read as a single long.
         */
        public static final class_9139<class_9129, RaidHorn> CODEC = class_9139.method_56437(
                (buf, value) -> buf.writeLong(value.seed), buf -> new RaidHorn(buf.readLong()));
        public class_8710.class_9154<RaidHorn> method_56479() { return TYPE; }
    }
    public record Announcement(String title, String body) implements class_8710 {
        public static final class_8710.class_9154<Announcement> TYPE = new class_9154<>(class_2960.method_60654("revenge:announcement"));
        /**
         * title is given the limit 256 and body 8192, on both sides.
         */
        public static final class_9139<class_9129, Announcement> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10788(value.title, 256); buf.method_10788(value.body, 8192);
        }, buf -> new Announcement(buf.method_10800(256), buf.method_10800(8192)));
        public class_8710.class_9154<Announcement> method_56479() { return TYPE; }
    }
    public record BuriedOffset(int entityId, float offset) implements class_8710 {
        public static final class_8710.class_9154<BuriedOffset> TYPE = new class_9154<>(class_2960.method_60654("revenge:buried_offset"));
        /**
         * Written as entityId, then the offset as a float, and read in the same order.
         */
        public static final class_9139<class_9129, BuriedOffset> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10804(value.entityId); buf.writeFloat(value.offset);
        }, buf -> new BuriedOffset(buf.method_10816(), buf.readFloat()));
        public class_8710.class_9154<BuriedOffset> method_56479() { return TYPE; }
    }

    /**
     * Request is the only type registered in the serverbound direction. The other seven payloads
     * are registered clientbound, each under the type id it declares.
     */
    public static void register() {
        Payloads.serverboundPlay().register(Request.TYPE, Request.CODEC);
        Payloads.clientboundPlay().register(Reply.TYPE, Reply.CODEC);
        Payloads.clientboundPlay().register(KillNotice.TYPE, KillNotice.CODEC);
        Payloads.clientboundPlay().register(PendingNotice.TYPE, PendingNotice.CODEC);
        Payloads.clientboundPlay().register(AttackNotice.TYPE, AttackNotice.CODEC);
        Payloads.clientboundPlay().register(RaidHorn.TYPE, RaidHorn.CODEC);
        Payloads.clientboundPlay().register(Announcement.TYPE, Announcement.CODEC);
        Payloads.clientboundPlay().register(BuriedOffset.TYPE, BuriedOffset.CODEC);
    }
}
