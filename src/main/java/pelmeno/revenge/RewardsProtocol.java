/*
 * Defines the two network payloads of the reward exchange. Offer carries an id, a title, a list of
 * class_1799 values and three int counters. Choice carries an id and an option index. register()
 * adds Offer to the clientbound play registry and Choice to the serverbound one.
 */
package pelmeno.revenge;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pelmeno.revenge.platform.Payloads;

public final class RewardsProtocol {
    private RewardsProtocol() {}
    public record Offer(String id, String title, List<class_1799> special, int rolls, int xp, int pending)
            implements class_8710 {
        public static final class_8710.class_9154<Offer> TYPE = new class_9154<>(
                class_2960.method_60654("revenge:reward_offer"));
        /**
         * The decoder reads fields in the exact order the encoder writes them, and the length
         * arguments 36 and 128 match on both sides; changing either side alone misaligns every
         * later field.
         */
        public static final class_9139<class_9129, Offer> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10788(value.id, 36); buf.method_10788(value.title, 128);
            class_1799.field_49269.encode(buf, value.special); buf.method_10804(value.rolls); buf.method_10804(value.xp);
            buf.method_10804(value.pending);
        }, buf -> new Offer(buf.method_10800(36), buf.method_10800(128), class_1799.field_49269.decode(buf),
                buf.method_10816(), buf.method_10816(), buf.method_10816()));
        public class_8710.class_9154<Offer> method_56479() { return TYPE; }
    }
    public record Choice(String id, int option) implements class_8710 {
        public static final class_8710.class_9154<Choice> TYPE = new class_9154<>(
                class_2960.method_60654("revenge:reward_choice"));
        /**
         * The id uses the same 36 length argument as Offer's id.
         */
        public static final class_9139<class_9129, Choice> CODEC = class_9139.method_56437((buf, value) -> {
            buf.method_10788(value.id, 36); buf.method_10804(value.option);
        }, buf -> new Choice(buf.method_10800(36), buf.method_10816()));
        public class_8710.class_9154<Choice> method_56479() { return TYPE; }
    }
    public static void register() {
        Payloads.clientboundPlay().register(Offer.TYPE, Offer.CODEC);
        Payloads.serverboundPlay().register(Choice.TYPE, Choice.CODEC);
    }
}
