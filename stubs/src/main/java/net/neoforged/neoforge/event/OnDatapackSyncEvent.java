// Stand-in for NeoForge's OnDatapackSyncEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/** Fired when data packs are sent to a joining player (or to everyone after a reload). */
public class OnDatapackSyncEvent extends Event {

    private final PlayerList playerList;

    public OnDatapackSyncEvent(PlayerList playerList) {
        this.playerList = playerList;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
