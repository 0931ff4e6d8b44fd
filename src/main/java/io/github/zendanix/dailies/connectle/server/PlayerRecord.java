package io.github.zendanix.dailies.connectle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * One player's Connectle save: today's (or the last) daily, the practice game, the daily stats,
 * and the last day the player was nudged to play. Immutable; the with methods return copies.
 *
 * @param lastNotifiedDay the last day the sign-in nudge went out; -1 when never
 */
public record PlayerRecord(Optional<StoredGame> daily, Optional<StoredGame> random, PlayerStats stats,
                           long lastNotifiedDay) {

    public static final PlayerRecord FRESH =
            new PlayerRecord(Optional.empty(), Optional.empty(), PlayerStats.EMPTY, -1L);

    /** Every field is optional, so a standalone save lacking one still decodes (as {@link #FRESH} has it). */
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

    public PlayerRecord withStats(PlayerStats stats) {
        return new PlayerRecord(daily, random, stats, lastNotifiedDay);
    }
}
