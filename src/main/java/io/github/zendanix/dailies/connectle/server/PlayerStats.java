package io.github.zendanix.dailies.connectle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.connectle.net.StatsSnapshot;

/**
 * One player's daily record: games played and won, wins without a mistake, and the winning
 * streak. Practice games never touch it.
 *
 * @param lastWinDay epoch day of the last daily won; -1 when never
 */
public record PlayerStats(int played, int wins, int perfect, int currentStreak, int maxStreak,
                          long lastWinDay) {

    public static final PlayerStats EMPTY = new PlayerStats(0, 0, 0, 0, 0, -1L);

    /** Every field is optional, so a save written before a field existed still decodes. */
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("played", 0).forGetter(PlayerStats::played),
            Codec.INT.optionalFieldOf("wins", 0).forGetter(PlayerStats::wins),
            Codec.INT.optionalFieldOf("perfect", 0).forGetter(PlayerStats::perfect),
            Codec.INT.optionalFieldOf("currentStreak", 0).forGetter(PlayerStats::currentStreak),
            Codec.INT.optionalFieldOf("maxStreak", 0).forGetter(PlayerStats::maxStreak),
            Codec.LONG.optionalFieldOf("lastWinDay", -1L).forGetter(PlayerStats::lastWinDay)
    ).apply(i, PlayerStats::new));

    /**
     * The stats after a daily ended on {@code today}. A win the day after the last win extends the
     * streak, any other win starts it at 1, and a loss ends it; the best streak is kept.
     */
    public PlayerStats afterDaily(boolean won, int mistakes, long today) {
        if (!won) {
            return new PlayerStats(played + 1, wins, perfect, 0, maxStreak, lastWinDay);
        }
        int streak = lastWinDay == today - 1 ? currentStreak + 1 : 1;
        return new PlayerStats(played + 1, wins + 1, mistakes == 0 ? perfect + 1 : perfect,
                streak, Math.max(maxStreak, streak), today);
    }

    public StatsSnapshot snapshot() {
        return new StatsSnapshot(played, wins, perfect, currentStreak, maxStreak);
    }
}
