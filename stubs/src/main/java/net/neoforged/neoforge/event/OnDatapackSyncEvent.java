// Stand-in for NeoForge's OnDatapackSyncEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/** Fired when data packs are sent to a joining player (or to everyone after a reload: player null). */
public class OnDatapackSyncEvent extends Event {

    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
