package io.github.zendanix.dailies.crosscraft.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * Everything CrossCraft keeps for one player: the name shown on the leaderboard, the daily and
 * practice saves, the stats, and (from the old standalone save) the last day they were notified.
 * Immutable; the {@code with} methods return copies.
 *
 * @param lastNotifiedDay the last sign-in nudge's epoch-day, -1 when never
 */
public record PlayerRecord(String name, Optional<StoredGame> daily, Optional<StoredGame> random,
                           PlayerStats stats, long lastNotifiedDay) {

    /** A player with nothing saved yet; the blank name keeps them off the leaderboard. */
    public static final PlayerRecord FRESH =
            new PlayerRecord("", Optional.empty(), Optional.empty(), PlayerStats.FRESH, -1L);

    /** Every field is optional, so a record missing any of them decodes with FRESH's values. */
    public static final Codec<PlayerRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("name", "").forGetter(PlayerRecord::name),
            StoredGame.CODEC.optionalFieldOf("daily").forGetter(PlayerRecord::daily),
            StoredGame.CODEC.optionalFieldOf("random").forGetter(PlayerRecord::random),
            PlayerStats.CODEC.optionalFieldOf("stats", PlayerStats.FRESH).forGetter(PlayerRecord::stats),
            Codec.LONG.optionalFieldOf("lastNotifiedDay", -1L).forGetter(PlayerRecord::lastNotifiedDay)
    ).apply(i, PlayerRecord::new));

    public PlayerRecord withName(String name) {
        return new PlayerRecord(name, daily, random, stats, lastNotifiedDay);
    }

    public PlayerRecord withDaily(StoredGame game) {
        return new PlayerRecord(name, Optional.ofNullable(game), random, stats, lastNotifiedDay);
    }

    /** A null game clears the practice slot. */
    public PlayerRecord withRandom(StoredGame game) {
        return new PlayerRecord(name, daily, Optional.ofNullable(game), stats, lastNotifiedDay);
    }

    public PlayerRecord withStats(PlayerStats stats) {
        return new PlayerRecord(name, daily, random, stats, lastNotifiedDay);
    }
}
