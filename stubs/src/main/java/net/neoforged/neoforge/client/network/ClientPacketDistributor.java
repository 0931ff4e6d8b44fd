// Stand-in for NeoForge's ClientPacketDistributor (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sends payloads from the client. */
public final class ClientPacketDistributor {

    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Not connected to a server");
        connection.send(payload);
    }
}
