/*
 * Carries a single Connectle guess as a mode byte plus a byte array of tile indices, registered
 * under the connectle/guess id; PayloadChecks.validTiles is the bounds check for such arrays.
 */
package io.github.zendanix.dailies.connectle.net;

import io.github.zendanix.dailies.Dailies;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** One guess of four tile ids. */
public record GuessPayload(byte mode, byte[] tiles) implements CustomPacketPayload {

    public static final Type<GuessPayload> TYPE = new Type<>(Dailies.id("connectle/guess"));

    /**
     * Writes mode as one byte, then the tile array with its length prefix, and reads them back in
     * that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuessPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GuessPayload::mode,
            ByteBufCodecs.BYTE_ARRAY, GuessPayload::tiles,
            GuessPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
