package io.github.zendanix.dailies.craftle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * Everything Craftle keeps about one player: the current daily and practice games, the stats,
 * and the last day the player was nudged (carried over from the standalone saves).
 */
public record PlayerRecord(Optional<StoredGame> daily, Optional<StoredGame> random, PlayerStats stats,
        long lastNotifiedDay) {

    public static final PlayerRecord FRESH = new PlayerRecord(Optional.empty(), Optional.empty(),
            PlayerStats.EMPTY, -1L);

    /** Every field is optional: absent games are empty, absent stats EMPTY, an absent day -1. */
    public static final Codec<PlayerRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            StoredGame.CODEC.optionalFieldOf("daily").forGetter(PlayerRecord::daily),
            StoredGame.CODEC.optionalFieldOf("random").forGetter(PlayerRecord::random),
            PlayerStats.CODEC.optionalFieldOf("stats", PlayerStats.EMPTY).forGetter(PlayerRecord::stats),
            Codec.LONG.optionalFieldOf("lastNotifiedDay", -1L).forGetter(PlayerRecord::lastNotifiedDay)
    ).apply(i, PlayerRecord::new));

    public PlayerRecord withDaily(StoredGame game) {
        return new PlayerRecord(Optional.ofNullable(game), random, stats, lastNotifiedDay);
    }

    /** A null game clears the practice slot. */
    public PlayerRecord withRandom(StoredGame game) {
        return new PlayerRecord(daily, Optional.ofNullable(game), stats, lastNotifiedDay);
    }

    public PlayerRecord withStats(PlayerStats next) {
        return new PlayerRecord(daily, random, next, lastNotifiedDay);
    }
}
