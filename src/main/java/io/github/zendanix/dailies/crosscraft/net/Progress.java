package io.github.zendanix.dailies.crosscraft.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Session state of a crossword puzzle, as the server knows it.
 *
 * @param flagged flat indices of flagged cells
 * @param revealed flat indices of revealed cells
 * @param solution the answer key — same length and layout as the grid; may be empty
 */
public record Progress(byte status, long elapsedMs, int checks,
                       byte[] flagged, byte[] revealed, String solution) {

    /**
     * flagged and revealed store one byte per flat index (r * size + c), which is why validOpen
     * limits size to 9. checks and elapsedMs use var-length encoding, so negative values are
     * possible and validProgress rejects them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Progress> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, Progress::status,
                    ByteBufCodecs.VAR_LONG, Progress::elapsedMs,
                    ByteBufCodecs.VAR_INT, Progress::checks,
                    ByteBufCodecs.BYTE_ARRAY, Progress::flagged,
                    ByteBufCodecs.BYTE_ARRAY, Progress::revealed,
                    ByteBufCodecs.STRING_UTF8, Progress::solution,
                    Progress::new);
}
