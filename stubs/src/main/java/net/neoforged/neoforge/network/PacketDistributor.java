// Stand-in for NeoForge's PacketDistributor (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Sends payloads from the server. */
public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }
}
