package io.github.zendanix.dailies.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Server-side networking. Game code declares its payloads here while the mod is constructed; they
 * reach NeoForge's registrar when {@code RegisterPayloadHandlersEvent} fires.
 */
public final class Net {

    private Net() {}

    /** Registrations made so far, handed to the registrar in the order they were made. */
    private static final List<BiConsumer<PayloadRegistrar, Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>>>> PENDING =
            new ArrayList<>();
    /** Client handlers, added by {@code ClientNet} on the client only. */
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();

    /** A server → client payload. Its handler comes from {@link #clientHandler}, on the client. */
    public static <T extends CustomPacketPayload> void clientbound(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PENDING.add((registrar, handlers) -> {
            @SuppressWarnings("unchecked")
            IPayloadHandler<T> handler = (IPayloadHandler<T>) handlers.get(type);
            // A dedicated server has no client handler; the payload is still registered so that
            // both sides agree on the channel.
            registrar.playToClient(type, codec, handler != null ? handler : (payload, context) -> {});
        });
    }

    /** A client → server payload, handled on the server thread with the sending player. */
    public static <T extends CustomPacketPayload> void serverbound(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<ServerPlayer, T> handler) {
        PENDING.add((registrar, handlers) -> registrar.playToServer(type, codec, (payload, context) ->
                context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer player) {
                        handler.accept(player, payload);
                    }
                })));
    }

    /** The client half of a {@link #clientbound} payload. */
    public static <T extends CustomPacketPayload> void clientHandler(
            CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        CLIENT_HANDLERS.put(type, handler);
    }

    /** Hands every registration made so far to the registrar. */
    public static void register(PayloadRegistrar registrar) {
        for (var registration : PENDING) {
            registration.accept(registrar, CLIENT_HANDLERS);
        }
    }

    public static void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Whether this player's client speaks the payload's channel. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.hasChannel(type);
    }

    /** Whether this player's client speaks a channel by id, such as an old standalone game's. */
    public static boolean canSend(ServerPlayer player, Identifier channel) {
        return player.connection != null && player.connection.hasChannel(channel);
    }
}
