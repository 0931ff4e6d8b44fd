package io.github.zendanix.dailies.craftle.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the full state of one game to render. The answer and the crafted item are
 * empty while the game runs, so they leave the server only inside a finished game.
 */
public record OpenGamePayload(byte mode, List<String> palette, List<byte[]> guesses,
        List<byte[]> hints, byte status, List<String> answer, String result, long epochDay,
        StatsSnapshot stats) implements CustomPacketPayload {

    public static final Type<OpenGamePayload> TYPE = new Type<>(Dailies.id("craftle/open_game"));

    /**
     * Wire order is fixed by this list. hints.get(i) pairs with guesses.get(i), so validOpen
     * requires the two to be the same length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenGamePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, OpenGamePayload::mode,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenGamePayload::palette,
            ByteBufCodecs.BYTE_ARRAY.apply(ByteBufCodecs.list()), OpenGamePayload::guesses,
            ByteBufCodecs.BYTE_ARRAY.apply(ByteBufCodecs.list()), OpenGamePayload::hints,
            ByteBufCodecs.BYTE, OpenGamePayload::status,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenGamePayload::answer,
            ByteBufCodecs.STRING_UTF8, OpenGamePayload::result,
            ByteBufCodecs.VAR_LONG, OpenGamePayload::epochDay,
            StatsSnapshot.STREAM_CODEC, OpenGamePayload::stats,
            OpenGamePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
