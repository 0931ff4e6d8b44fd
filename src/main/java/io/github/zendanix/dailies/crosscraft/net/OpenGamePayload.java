/*
 * Bundles the grid shape, current entries, clues, session progress, stats and leaderboard sent to
 * open a crossword session; PayloadChecks.validOpen checks it as a whole, including that layout
 * holds size times size cells.
 */
package io.github.zendanix.dailies.crosscraft.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server→client: everything the crossword screen needs for the session. */
public record OpenGamePayload(byte mode, long epochDay, byte size, String layout, String entries,
                              List<ClueInfo> clues, Progress progress, StatsSnapshot stats,
                              List<LeaderEntry> leaders)
        implements CustomPacketPayload {

    /**
     * Identifies this payload kind on the wire.
     */
    public static final Type<OpenGamePayload> TYPE =
            new Type<>(Dailies.id("crosscraft/open_game"));

    /**
     * Fields are read back in this exact order; both lists are written as their element count
     * followed by each element through its own codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenGamePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, OpenGamePayload::mode,
                    ByteBufCodecs.VAR_LONG, OpenGamePayload::epochDay,
                    ByteBufCodecs.BYTE, OpenGamePayload::size,
                    ByteBufCodecs.STRING_UTF8, OpenGamePayload::layout,
                    ByteBufCodecs.STRING_UTF8, OpenGamePayload::entries,
                    ClueInfo.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenGamePayload::clues,
                    Progress.STREAM_CODEC, OpenGamePayload::progress,
                    StatsSnapshot.STREAM_CODEC, OpenGamePayload::stats,
                    LeaderEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenGamePayload::leaders,
                    OpenGamePayload::new);

    /**
     * Returning the shared TYPE lets the payload be matched to its id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
