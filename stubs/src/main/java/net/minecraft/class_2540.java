// Stand-in for Minecraft 1.21.1 (not available here): only what Revenge calls, with plain working behaviour.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;

/** PacketByteBuf: a growing heap buffer with var-ints and length-prefixed UTF-8 strings. */
public class class_2540 extends UnpooledHeapByteBuf {
	public class_2540() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }
	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) { writeByte(value & 0x7F | 0x80); value >>>= 7; }
		writeByte(value);
		return this;
	}
	public int method_10816() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}
	public class_2540 method_10788(String value, int maxLength) {
		// This stub throws IllegalStateException here and in the read checks below; Minecraft
		// throws netty's EncoderException and DecoderException.
		if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		writeBytes(bytes);
		return this;
	}
	public String method_10800(int maxLength) {
		int length = method_10816();
		if (length > maxLength * 3 || length < 0) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
		String value = toString(readerIndex(), length, StandardCharsets.UTF_8);
		skipBytes(length);
		if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
		return value;
	}
	public class_2540 method_52964(boolean value) { writeBoolean(value); return this; }
}
