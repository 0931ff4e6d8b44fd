package io.github.zendanix.dailies.crosscraft.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server→client: the answer to a check or a reveal, plus the refreshed session data.
 *
 * @param progress state after the action
 * @param wrong    flat indices of wrong cells
 * @param justFinished true when this action finished the puzzle
 */
public record ResultPayload(byte mode, boolean accepted, Progress progress, byte[] wrong,
                            StatsSnapshot stats, List<LeaderEntry> leaders, boolean justFinished)
        implements CustomPacketPayload {

    /**
     * This id names the payload type on the wire, so both sides must use the same path.
     */
    public static final Type<ResultPayload> TYPE =
            new Type<>(Dailies.id("crosscraft/result"));

    /**
     * This payload carries no layout. validResult therefore takes one as a parameter to check
     * wrong and progress, which use the same flat r * size + c indices as Progress.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ResultPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, ResultPayload::mode,
                    ByteBufCodecs.BOOL, ResultPayload::accepted,
                    Progress.STREAM_CODEC, ResultPayload::progress,
                    ByteBufCodecs.BYTE_ARRAY, ResultPayload::wrong,
                    StatsSnapshot.STREAM_CODEC, ResultPayload::stats,
                    LeaderEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), ResultPayload::leaders,
                    ByteBufCodecs.BOOL, ResultPayload::justFinished,
                    ResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
