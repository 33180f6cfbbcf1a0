/*
 * Defines the two play-phase payloads of a settings exchange, both carrying JSON text: a Request
 * that travels from client to server and a Reply from server to client that adds an editable flag
 * and a message. Each record pairs a fixed channel id with a codec, and register() hands each pair
 * to the platform registry for its direction.
 */
package pelmeno.revenge;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pelmeno.revenge.platform.Payloads;

public final class SettingsProtocol {
    private SettingsProtocol() {}

    public record Request(String json) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = new class_8710.class_9154<>(class_2960.method_60654("revenge:settings_request"));
        /**
         * The writer and the reader pass the same 8192 limit, so changing one without the other
         * would make valid payloads fail to decode.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buffer, payload) -> buffer.method_10788(payload.json, 8192),
                buffer -> new Request(buffer.method_10800(8192)));

        @Override
        public class_8710.class_9154<Request> method_56479() {
            return TYPE;
        }
    }

    public record Reply(boolean editable, String json, String message) implements class_8710 {
        public static final class_8710.class_9154<Reply> TYPE = new class_8710.class_9154<>(class_2960.method_60654("revenge:settings_reply"));
        /**
         * Fields are read back in the order they are written (flag, JSON, message) with matching
         * 8192 and 1024 limits, so reordering either side corrupts decoding.
         */
        public static final class_9139<class_9129, Reply> CODEC = class_9139.method_56437(
                (buffer, payload) -> {
                    buffer.method_52964(payload.editable);
                    buffer.method_10788(payload.json, 8192);
                    buffer.method_10788(payload.message, 1024);
                },
                buffer -> new Reply(buffer.readBoolean(), buffer.method_10800(8192), buffer.method_10800(1024)));

        @Override
        public class_8710.class_9154<Reply> method_56479() {
            return TYPE;
        }
    }

    public static void register() {
        Payloads.serverboundPlay().register(Request.TYPE, Request.CODEC);
        Payloads.clientboundPlay().register(Reply.TYPE, Reply.CODEC);
    }
}
