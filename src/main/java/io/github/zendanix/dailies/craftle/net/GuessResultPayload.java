package io.github.zendanix.dailies.craftle.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the nine hints of an accepted guess, or a rejection. The answer (nine item
 * ids, "" for an empty slot) and the crafted item are filled only once the game has ended.
 */
public record GuessResultPayload(byte mode, boolean accepted, byte[] hints, byte status,
        List<String> answer, String result, StatsSnapshot stats) implements CustomPacketPayload {

    public static final Type<GuessResultPayload> TYPE = new Type<>(Dailies.id("craftle/guess_result"));

    /** Fields go on the wire in this order. A rejection carries no hints. */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuessResultPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GuessResultPayload::mode,
            ByteBufCodecs.BOOL, GuessResultPayload::accepted,
            ByteBufCodecs.BYTE_ARRAY, GuessResultPayload::hints,
            ByteBufCodecs.BYTE, GuessResultPayload::status,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), GuessResultPayload::answer,
            ByteBufCodecs.STRING_UTF8, GuessResultPayload::result,
            StatsSnapshot.STREAM_CODEC, GuessResultPayload::stats,
            GuessResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
