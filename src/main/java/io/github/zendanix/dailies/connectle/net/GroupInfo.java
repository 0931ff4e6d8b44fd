package io.github.zendanix.dailies.connectle.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A completed group as shown to the client: title, difficulty and the four tile ids. */
public record GroupInfo(String title, byte difficulty, byte[] tiles) {

    /**
     * Sentinel for "no group"; only the empty tile array marks it, so title and difficulty are not
     * compared.
     */
    public static final GroupInfo NONE = new GroupInfo("", (byte) 0, new byte[0]);

    public boolean isNone() {
        return tiles.length == 0;
    }

    /**
     * Field order here is the wire order; both sides must use the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GroupInfo> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, GroupInfo::title,
            ByteBufCodecs.BYTE, GroupInfo::difficulty,
            ByteBufCodecs.BYTE_ARRAY, GroupInfo::tiles,
            GroupInfo::new);
}
