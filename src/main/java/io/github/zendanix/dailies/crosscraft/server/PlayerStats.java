package io.github.zendanix.dailies.crosscraft.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.crosscraft.net.StatsSnapshot;

/**
 * A player's daily CrossCraft record. Only daily games count; practice never touches it.
 *
 * @param clean      solves made without a single check
 * @param bestTimeMs the fastest solve, 0 when there is none yet
 * @param lastWinDay the epoch-day of the last solve, -1 when never
 */
public record PlayerStats(int played, int wins, int clean, int currentStreak, int maxStreak,
                          long bestTimeMs, long lastWinDay) {

    /** No games yet. */
    public static final PlayerStats FRESH = new PlayerStats(0, 0, 0, 0, 0, 0L, -1L);

    /** Every field is optional, so an older or partial save decodes with FRESH's values. */
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("played", 0).forGetter(PlayerStats::played),
            Codec.INT.optionalFieldOf("wins", 0).forGetter(PlayerStats::wins),
            Codec.INT.optionalFieldOf("clean", 0).forGetter(PlayerStats::clean),
            Codec.INT.optionalFieldOf("currentStreak", 0).forGetter(PlayerStats::currentStreak),
            Codec.INT.optionalFieldOf("maxStreak", 0).forGetter(PlayerStats::maxStreak),
            Codec.LONG.optionalFieldOf("bestTimeMs", 0L).forGetter(PlayerStats::bestTimeMs),
            Codec.LONG.optionalFieldOf("lastWinDay", -1L).forGetter(PlayerStats::lastWinDay)
    ).apply(i, PlayerStats::new));

    /**
     * The stats after a finished daily on {@code today}. A solve the day after the last one extends
     * the streak, any other solve starts it at 1; a reveal ends it.
     */
    public PlayerStats afterDaily(boolean solved, boolean wasClean, long elapsedMs, long today) {
        if (!solved) {
            return new PlayerStats(played + 1, wins, clean, 0, maxStreak, bestTimeMs, lastWinDay);
        }
        int streak = lastWinDay == today - 1 ? currentStreak + 1 : 1;
        long best = bestTimeMs <= 0 ? elapsedMs : Math.min(bestTimeMs, elapsedMs);
        return new PlayerStats(played + 1, wins + 1, clean + (wasClean ? 1 : 0), streak,
                Math.max(maxStreak, streak), best, today);
    }

    public StatsSnapshot snapshot() {
        return new StatsSnapshot(played, wins, clean, currentStreak, maxStreak, bestTimeMs);
    }
}
