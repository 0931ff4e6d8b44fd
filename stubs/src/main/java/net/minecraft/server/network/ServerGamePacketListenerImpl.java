// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real game can't be had here): only what MCTGames calls.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import stubhost.Connection;

/** The server's end of one player's connection. */
public class ServerGamePacketListenerImpl {

    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection) {
        this.connection = connection;
    }

    /** Whether the player's client registered this payload's channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return hasChannel(type.id());
    }

    /** Whether the player's client registered a channel by id. */
    public boolean hasChannel(Identifier channel) {
        return connection.clientHas(channel);
    }

    /** Host side: sends a payload to the client. */
    public void send(CustomPacketPayload payload) {
        connection.sendToClient(payload);
    }

    /** Host side: sends a chat line to the client. */
    public void sendChat(Component message) {
        connection.sendChat(message);
    }
}
