package io.github.zendanix.dailies.crosscraft.server;

import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.net.LeaderEntry;
import io.github.zendanix.dailies.server.DailiesState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * CrossCraft's view of a shared {@link DailiesState}: per-player game saves and the leaderboard.
 * A thin veneer — the bundle and its file are owned by the umbrella layer.
 */
public final class CrossCraftState {

    private final DailiesState state;

    private CrossCraftState(DailiesState state) {
        this.state = state;
    }

    public static CrossCraftState get(MinecraftServer server) {
        // Holds nothing itself; every call reads and writes the shared state directly.
        return new CrossCraftState(DailiesState.get(server));
    }

    /** A player's saved record; {@link PlayerRecord#FRESH} when they have none. */
    public PlayerRecord record(UUID player) {
        return state.bundle(player).crosscraft().orElse(PlayerRecord.FRESH);
    }

    public void put(UUID player, PlayerRecord record) {
        state.put(player, state.bundle(player).withCrosscraft(record));
    }

    /** Up to {@code limit} solvers of the given day, fastest first — recomputed from all players. */
    public List<LeaderEntry> leaderboard(long day, int limit) {
        List<LeaderEntry> out = new ArrayList<>();
        for (DailiesState.Bundle bundle : state.players().values()) {
            PlayerRecord record = bundle.crosscraft().orElse(null);
            if (record == null) {
                continue;
            }
            StoredGame game = record.daily().orElse(null);
            // Only solved games for exactly this day count, and only from records with a non-blank
            // name.
            if (game != null && game.day() == day && game.status() == GameStatus.SOLVED.id() && !record.name().isBlank()) {
                // The flag is true only when the solve used no checks.
                out.add(new LeaderEntry(record.name(), game.elapsedMs(), game.checks() == 0));
            }
        }
        // List.sort is stable, so equal times keep the players map's iteration order.
        out.sort(Comparator.comparingLong(LeaderEntry::timeMs));
        // limit must not be negative; subList would throw.
        return out.size() > limit ? List.copyOf(out.subList(0, limit)) : List.copyOf(out);
    }
}
