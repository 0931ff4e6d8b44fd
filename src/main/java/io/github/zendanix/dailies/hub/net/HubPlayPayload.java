package io.github.zendanix.dailies.hub.net;

import io.github.zendanix.dailies.Dailies;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Launch a tile. Daily by default; {@code practice} requests the game's Random mode, and
 * {@code forceNew} additionally asks for a fresh deal. */
public record HubPlayPayload(byte game, boolean practice, boolean forceNew) implements CustomPacketPayload {

/**
 * The id under which this payload is registered and told apart from the other hub payloads.
 */
public static final CustomPacketPayload.Type<HubPlayPayload> TYPE =
new CustomPacketPayload.Type<>(Dailies.id("hub/play"));

/**
 * Wire order is game, practice, forceNew. The game byte is sent as is; nothing here checks that it
 * names a real game.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, HubPlayPayload> CODEC = StreamCodec.composite(
ByteBufCodecs.BYTE, HubPlayPayload::game,
ByteBufCodecs.BOOL, HubPlayPayload::practice,
ByteBufCodecs.BOOL, HubPlayPayload::forceNew,
HubPlayPayload::new);

@Override
public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
return TYPE;
}
}
