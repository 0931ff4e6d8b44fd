// Stand-in for Minecraft's ChatFormatting (the real game can't be had here): only what MCTGames calls.
package net.minecraft;

/** Chat colours (with their RGB) and text formats. */
public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555),
    BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null for a format. */
    public Integer getColor() {
        return color;
    }
}
