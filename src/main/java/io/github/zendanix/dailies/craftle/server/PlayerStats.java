package io.github.zendanix.dailies.craftle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.craftle.net.StatsSnapshot;

/** One player's daily record: games played, wins and the win streak. Practice never counts. */
public record PlayerStats(int played, int wins, int currentStreak, int maxStreak, long lastWinDay) {

    /** No daily played yet; lastWinDay -1 means never won. */
    public static final PlayerStats EMPTY = new PlayerStats(0, 0, 0, 0, -1L);

    /** Missing fields decode as in {@link #EMPTY}. */
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("played", 0).forGetter(PlayerStats::played),
            Codec.INT.optionalFieldOf("wins", 0).forGetter(PlayerStats::wins),
            Codec.INT.optionalFieldOf("currentStreak", 0).forGetter(PlayerStats::currentStreak),
            Codec.INT.optionalFieldOf("maxStreak", 0).forGetter(PlayerStats::maxStreak),
            Codec.LONG.optionalFieldOf("lastWinDay", -1L).forGetter(PlayerStats::lastWinDay)
    ).apply(i, PlayerStats::new));

    /**
     * The stats after a daily ended on {@code today}. A win the day after the last win extends
     * the streak, any other win starts it at 1, and a loss ends it.
     */
    public PlayerStats afterDaily(boolean won, long today) {
        if (!won) {
            return new PlayerStats(played + 1, wins, 0, maxStreak, lastWinDay);
        }
        int streak = lastWinDay == today - 1 ? currentStreak + 1 : 1;
        return new PlayerStats(played + 1, wins + 1, streak, Math.max(maxStreak, streak), today);
    }

    public StatsSnapshot snapshot() {
        return new StatsSnapshot(played, wins, currentStreak, maxStreak);
    }
}
