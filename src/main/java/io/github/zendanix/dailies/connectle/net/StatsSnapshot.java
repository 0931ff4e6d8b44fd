/*
 * Carries a player's daily statistics to the client as five var-ints, written and read in the
 * record's component order. PlayerStats.snapshot() builds it, leaving out lastWinDay.
 */
package io.github.zendanix.dailies.connectle.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Daily statistics in transit; perfect counts wins without a mistake. */
public record StatsSnapshot(int played, int wins, int perfect, int currentStreak, int maxStreak) {

    /**
     * All counters and streaks zero, matching what PlayerStats.EMPTY gives through snapshot(),
     * since that record's lastWinDay of -1 has no field here.
     */
    public static final StatsSnapshot EMPTY = new StatsSnapshot(0, 0, 0, 0, 0);

    /** Field order here is the wire order. */
    public static final StreamCodec<RegistryFriendlyByteBuf, StatsSnapshot> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, StatsSnapshot::played,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::wins,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::perfect,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::currentStreak,
                    ByteBufCodecs.VAR_INT, StatsSnapshot::maxStreak,
                    StatsSnapshot::new);
}
