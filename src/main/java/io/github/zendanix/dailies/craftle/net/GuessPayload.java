package io.github.zendanix.dailies.craftle.net;

import io.github.zendanix.dailies.Dailies;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** One guess: the nine grid cells, row-major, each a palette index or -1 for an empty slot. */
public record GuessPayload(byte mode, byte[] cells) implements CustomPacketPayload {

    public static final Type<GuessPayload> TYPE = new Type<>(Dailies.id("craftle/guess"));

    /**
     * The codec accepts any array length and any byte values; PayloadChecks.validCells is what
     * requires nine cells in range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GuessPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GuessPayload::mode,
            ByteBufCodecs.BYTE_ARRAY, GuessPayload::cells,
            GuessPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
