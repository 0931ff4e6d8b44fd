// Stand-in for Minecraft's ServerPlayer (the real game can't be had here): only what MCTGames calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player as the server sees it, with its connection to its client. */
public class ServerPlayer extends Player {

    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, UUID id, String name) {
        super(id, name);
        this.server = server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Sends a chat line to this player's client, delivered like a packet. */
    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.sendChat(message);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + getGameProfile().name() + "]";
    }
}
