package io.github.zendanix.dailies.core.client;

import io.github.zendanix.dailies.core.Net;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-side networking: the other half of {@link Net}, so that {@code ClientPacketDistributor}
 * and the payload context never appear in game code. Handlers run on the client thread.
 */
public final class ClientNet {

    private ClientNet() {}

    /**
     * Registers a client handler for {@code type} and runs it through {@code enqueueWork}, so it
     * executes on the client thread rather than the network thread.
     */
    public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type,
                                                               BiConsumer<Minecraft, T> handler) {
        // Payload handlers are called off the client thread; enqueueWork lets the handler touch
        // Minecraft state on the client thread.
        Net.clientHandler(type, (payload, context) ->
                context.enqueueWork(() -> handler.accept(Minecraft.getInstance(), payload)));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
    }

    /** Whether the current server speaks this channel — false when not connected or when it doesn't. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // getConnection is null before joining a server and after leaving one.
        return connection != null && connection.hasChannel(type);
    }
}
