/*
 * Declares an empty custom payload under the "hub/request" id, which asks for the current hub
 * state.
 */
package io.github.zendanix.dailies.hub.net;

import io.github.zendanix.dailies.Dailies;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** "Send me the current state" — carries no data. */
public record HubRequestPayload() implements CustomPacketPayload {

public static final HubRequestPayload INSTANCE = new HubRequestPayload();

public static final CustomPacketPayload.Type<HubRequestPayload> TYPE =
new CustomPacketPayload.Type<>(Dailies.id("hub/request"));

/**
 * unit writes no bytes, and every decode returns the shared INSTANCE, so no new object is built
 * per packet.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, HubRequestPayload> CODEC =
StreamCodec.unit(INSTANCE);

@Override
public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
return TYPE;
}
}
