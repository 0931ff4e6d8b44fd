/*
 * Snapshot of a whole game sent for rendering: tile id strings, solved groups, past guesses with a
 * parallel outcomes array holding one byte per guess, mistakes, status, revealed groups, the
 * puzzle's epoch day and stats. PayloadChecks.validOpen requires exactly ConnectleGame.TILES tile
 * ids, equal guess and outcome counts, and solved plus revealed groups that share no tile.
 */
package io.github.zendanix.dailies.connectle.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the full state of one game to render. */
public record OpenGamePayload(byte mode, List<String> tileIds, List<GroupInfo> solved,
        List<byte[]> guesses, byte[] outcomes, byte mistakes, byte status, List<GroupInfo> revealed,
        long epochDay, StatsSnapshot stats) implements CustomPacketPayload {

    public static final Type<OpenGamePayload> TYPE = new Type<>(Dailies.id("connectle/open_game"));

    /**
     * Guesses go as a list of length-prefixed byte arrays while outcomes is one flat array, so
     * outcomes[i] belongs to guesses.get(i); epochDay uses a variable-length long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenGamePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, OpenGamePayload::mode,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenGamePayload::tileIds,
            GroupInfo.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenGamePayload::solved,
            ByteBufCodecs.BYTE_ARRAY.apply(ByteBufCodecs.list()), OpenGamePayload::guesses,
            ByteBufCodecs.BYTE_ARRAY, OpenGamePayload::outcomes,
            ByteBufCodecs.BYTE, OpenGamePayload::mistakes,
            ByteBufCodecs.BYTE, OpenGamePayload::status,
            GroupInfo.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenGamePayload::revealed,
            ByteBufCodecs.VAR_LONG, OpenGamePayload::epochDay,
            StatsSnapshot.STREAM_CODEC, OpenGamePayload::stats,
            OpenGamePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
