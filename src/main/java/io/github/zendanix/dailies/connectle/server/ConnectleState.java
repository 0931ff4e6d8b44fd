/*
 * Wraps the shared DailiesState, looked up anew on every get, to read and write one player's
 * Connectle record.
 */
package io.github.zendanix.dailies.connectle.server;

import io.github.zendanix.dailies.server.DailiesState;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Connectle's slice of {@link DailiesState}: per-player records. */
public final class ConnectleState {

    private final DailiesState state;

    private ConnectleState(DailiesState state) {
        this.state = state;
    }

    public static ConnectleState get(MinecraftServer server) {
        return new ConnectleState(DailiesState.get(server));
    }

    public PlayerRecord record(UUID player) {
        // A player with no stored record gets PlayerRecord.FRESH instead of null.
        return state.bundle(player).connectle().orElse(PlayerRecord.FRESH);
    }

    public void put(UUID player, PlayerRecord record) {
        // Reads the player's current bundle first so only its Connectle part is swapped before the
        // bundle is stored back.
        state.put(player, state.bundle(player).withConnectle(record));
    }
}
