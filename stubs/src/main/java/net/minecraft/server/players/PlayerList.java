// Stand-in for Minecraft's PlayerList (the real game can't be had here): only what MCTGames calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players online, in the order they joined. */
public class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    /** Host side: a player joins. */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /** Host side: a player leaves. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
