package io.github.zendanix.dailies.hub.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** One tile's worth of status for the hub.
 *
 * {@code practice} is one of the {@code PRACTICE_} constants; {@code reason} is the explanation
 * shown on a tile that cannot be played. */
public record HubGameState(byte game, byte status, String note, int streak,
boolean atRisk, byte practice, boolean available, String reason) {

/**
 * HubChecks accepts only PRACTICE_NONE through PRACTICE_FINISHED, so a new constant past FINISHED
 * needs that bound moved too.
 */
public static final byte PRACTICE_NONE = 0;
public static final byte PRACTICE_IN_PROGRESS = 1;
public static final byte PRACTICE_FINISHED = 2;

/**
 * Field order here is the wire order. Reordering, adding or removing a field changes the format on
 * both ends.
 */
public static final StreamCodec<RegistryFriendlyByteBuf, HubGameState> STREAM_CODEC = StreamCodec.composite(
ByteBufCodecs.BYTE, HubGameState::game,
ByteBufCodecs.BYTE, HubGameState::status,
ByteBufCodecs.STRING_UTF8, HubGameState::note,
ByteBufCodecs.VAR_INT, HubGameState::streak,
ByteBufCodecs.BOOL, HubGameState::atRisk,
ByteBufCodecs.BYTE, HubGameState::practice,
ByteBufCodecs.BOOL, HubGameState::available,
ByteBufCodecs.STRING_UTF8, HubGameState::reason,
HubGameState::new);
}
