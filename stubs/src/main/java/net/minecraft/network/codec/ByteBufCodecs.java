// Stand-in for Minecraft's ByteBufCodecs (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The basic wire codecs: bytes, booleans, var-ints, var-longs, UTF-8 strings, byte arrays, lists. */
public final class ByteBufCodecs {

    private ByteBufCodecs() {}

    /** The longest string, in chars, a STRING_UTF8 may carry. */
    private static final int MAX_STRING = 32767;

    public static final StreamCodec<ByteBuf, Byte> BYTE = new StreamCodec<>() {
        @Override
        public Byte decode(ByteBuf buf) {
            return buf.readByte();
        }

        @Override
        public void encode(ByteBuf buf, Byte value) {
            buf.writeByte(value);
        }
    };

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(ByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return (int) readVar(buf, 5);
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            writeVar(buf, value & 0xFFFFFFFFL);
        }
    };

    public static final StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buf) {
            return readVar(buf, 10);
        }

        @Override
        public void encode(ByteBuf buf, Long value) {
            writeVar(buf, value);
        }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            int length = (int) readVar(buf, 5);
            if (length < 0 || length > MAX_STRING * 3 || length > buf.readableBytes()) {
                // Bad lengths and too-long strings throw IllegalStateException here, while the
                // game's UTF-8 string codec throws Netty's DecoderException on read and
                // EncoderException on write.
                throw new IllegalStateException("Bad string length " + length);
            }
            String s = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            if (s.length() > MAX_STRING) throw new IllegalStateException("String too long: " + s.length());
            return s;
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            if (value.length() > MAX_STRING) throw new IllegalStateException("String too long: " + value.length());
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVar(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    public static final StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = new StreamCodec<>() {
        @Override
        public byte[] decode(ByteBuf buf) {
            int length = (int) readVar(buf, 5);
            if (length < 0 || length > buf.readableBytes()) throw new IllegalStateException("Bad array length " + length);
            byte[] bytes = new byte[length];
            buf.readBytes(bytes);
            return bytes;
        }

        @Override
        public void encode(ByteBuf buf, byte[] value) {
            writeVar(buf, value.length);
            buf.writeBytes(value);
        }
    };

    /** A var-int count, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buf) {
                int count = (int) readVar(buf, 5);
                // This stub rejects a count larger than the readable bytes. The game's list codec
                // checks the count only against its maximum size, which is Integer.MAX_VALUE by
                // default. So a list whose elements encode to no bytes decodes in the game but not
                // here.
                if (count < 0 || count > buf.readableBytes()) throw new IllegalStateException("Bad list size " + count);
                List<V> out = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    out.add(element.decode(buf));
                }
                return out;
            }

            @Override
            public void encode(B buf, List<V> value) {
                writeVar(buf, value.size());
                for (V v : value) {
                    element.encode(buf, v);
                }
            }
        };
    }

    private static long readVar(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new IllegalStateException("Var number too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void writeVar(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }
}
