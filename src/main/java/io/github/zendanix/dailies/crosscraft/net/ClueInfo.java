/*
 * Describes one crossword clue by its start cell, direction and length, and maps between grid
 * cells and letter positions of its answer; PayloadChecks uses these helpers to confirm each clue
 * stays on open cells.
 */
package io.github.zendanix.dailies.crosscraft.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** One clue of a puzzle (server→client). {@link #icon} may be an empty string. */
public record ClueInfo(byte number, boolean down, byte row, byte col, byte length,
                       String text, String icon) {

    /**
     * Fields go on the wire in the order listed, so reading and writing must keep this order; row,
     * col and length each travel as one signed byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClueInfo> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, ClueInfo::number,
                    ByteBufCodecs.BOOL, ClueInfo::down,
                    ByteBufCodecs.BYTE, ClueInfo::row,
                    ByteBufCodecs.BYTE, ClueInfo::col,
                    ByteBufCodecs.BYTE, ClueInfo::length,
                    ByteBufCodecs.STRING_UTF8, ClueInfo::text,
                    ByteBufCodecs.STRING_UTF8, ClueInfo::icon,
                    ClueInfo::new);

    public int cellRow(int i) {
        return down ? row + i : row;
    }

    public int cellCol(int i) {
        return down ? col : col + i;
    }

    /**
     * A down clue at row 2, col 3, length 4 covers rows 2 to 5 of col 3, so indexOf(4, 3) returns
     * 2.
     */
    public boolean covers(int r, int c) {
        return down ? c == col && r >= row && r < row + length
                : r == row && c >= col && c < col + length;
    }

    /** Position within the answer word for a covered cell, or -1. */
    public int indexOf(int r, int c) {
        if (!covers(r, c)) {
            return -1;
        }
        return down ? r - row : c - col;
    }

    public boolean hasIcon() {
        return !icon.isEmpty();
    }

    /** "17D", "17A", ... */
    public String label() {
        return number + (down ? "D" : "A");
    }
}
