package io.github.zendanix.dailies.craftle.server;

import io.github.zendanix.dailies.server.DailiesState;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Craftle's slice of {@link DailiesState}: per-player records. */
public final class CraftleState {

    private final DailiesState state;

    private CraftleState(DailiesState state) {
        this.state = state;
    }

    public static CraftleState get(MinecraftServer server) {
        // This keeps no state of its own; every call wraps the current DailiesState.
        return new CraftleState(DailiesState.get(server));
    }

    public PlayerRecord record(UUID player) {
        // A player with no Craftle record gets PlayerRecord.FRESH.
        return state.bundle(player).craftle().orElse(PlayerRecord.FRESH);
    }

    public void put(UUID player, PlayerRecord record) {
        // Replaces only the Craftle part of the player's bundle and keeps the rest.
        state.put(player, state.bundle(player).withCraftle(record));
    }
}
