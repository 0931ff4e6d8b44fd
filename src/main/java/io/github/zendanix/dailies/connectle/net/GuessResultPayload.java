/*
 * Reports a guess's outcome with the updated mistake count, game status, the group it solved
 * (possibly the empty GroupInfo.NONE), any revealed groups and a stats snapshot. Outcome, mistakes
 * and status travel as single bytes, which PayloadChecks.validResult bounds on receipt.
 */
package io.github.zendanix.dailies.connectle.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the outcome of a guess, with whatever the outcome reveals about the group. */
public record GuessResultPayload(byte mode, byte outcome, GroupInfo solved, byte mistakes, byte status,
        List<GroupInfo> revealed, StatsSnapshot stats) implements CustomPacketPayload {

    public static final Type<GuessResultPayload> TYPE = new Type<>(Dailies.id("connectle/guess_result"));

    /**
     * Fields are written and read in exactly this order, so reordering entries changes the wire
     * format; solved always takes a slot, with NONE sent as an empty title, zero difficulty and an
     * empty tile array.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuessResultPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GuessResultPayload::mode,
            ByteBufCodecs.BYTE, GuessResultPayload::outcome,
            GroupInfo.STREAM_CODEC, GuessResultPayload::solved,
            ByteBufCodecs.BYTE, GuessResultPayload::mistakes,
            ByteBufCodecs.BYTE, GuessResultPayload::status,
            GroupInfo.STREAM_CODEC.apply(ByteBufCodecs.list()), GuessResultPayload::revealed,
            StatsSnapshot.STREAM_CODEC, GuessResultPayload::stats,
            GuessResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
