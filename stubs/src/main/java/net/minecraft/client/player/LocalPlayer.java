// Stand-in for Minecraft's LocalPlayer (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The player this client plays as, joined to a server through {@link #connection}. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection, UUID id, String name) {
        super(id, name);
        this.connection = connection;
    }

    /** A chat line shown to this player alone, straight on the client. */
    @Override
    public void sendSystemMessage(Component message) {
        connection.showChat(message);
    }
}
