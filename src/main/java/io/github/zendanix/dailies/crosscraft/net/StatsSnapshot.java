/*
 * Carries a player's play counts, streaks and best time to the client as one record.
 */
package io.github.zendanix.dailies.crosscraft.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Player statistics in transit. */
public record StatsSnapshot(int played, int wins, int clean, int currentStreak,
                            int maxStreak, long bestTimeMs) {

    /**
     * Shared all-zero snapshot; its bestTimeMs is 0 as well.
     */
    public static final StatsSnapshot EMPTY = new StatsSnapshot(0, 0, 0, 0, 0, 0L);

    /**
     * Counts go as variable-length ints and the best time as a variable-length long, in the order
     * listed; decoding reads the same order back into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StatsSnapshot> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, StatsSnapshot::played,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::wins,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::clean,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::currentStreak,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::maxStreak,
                    ByteBufCodecs.VAR_LONG, StatsSnapshot::bestTimeMs,
                    StatsSnapshot::new);
}
