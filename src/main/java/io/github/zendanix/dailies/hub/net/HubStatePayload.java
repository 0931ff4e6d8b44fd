/*
 * Carries everything the hub draws in one custom payload: the epoch day, the seconds until reset,
 * the server's version string and a list of HubGameState entries, one per tile.
 * HubChecks.validState sets the limits these fields must stay within.
 */
package io.github.zendanix.dailies.hub.net;

import io.github.zendanix.dailies.Dailies;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Everything the hub draws, including the server's mod version in {@code serverVersion}. */
public record HubStatePayload(long epochDay, long secondsToReset, String serverVersion,
List<HubGameState> games) implements CustomPacketPayload {

public static final CustomPacketPayload.Type<HubStatePayload> TYPE =
new CustomPacketPayload.Type<>(Dailies.id("hub/state"));

/**
 * Fields are written and read in exactly this order, so reordering them changes the wire format;
 * both longs use variable-length encoding, and the game list is length-prefixed.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, HubStatePayload> CODEC = StreamCodec.composite(
ByteBufCodecs.VAR_LONG, HubStatePayload::epochDay,
ByteBufCodecs.VAR_LONG, HubStatePayload::secondsToReset,
ByteBufCodecs.STRING_UTF8, HubStatePayload::serverVersion,
HubGameState.STREAM_CODEC.apply(ByteBufCodecs.list()), HubStatePayload::games,
HubStatePayload::new);

@Override
public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
return TYPE;
}
}
