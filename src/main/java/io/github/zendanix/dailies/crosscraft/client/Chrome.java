package io.github.zendanix.dailies.crosscraft.client;

import io.github.zendanix.dailies.hub.client.HubChrome;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** CrossCraft's drawing pieces: the hub's panel and rule, plus the crossword's cells. */
final class Chrome {
    /** The grid line drawn on each cell's top and left edge. */
    private static final int LINE = 0xFF373737;

    private Chrome() {}

    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        HubChrome.panel(g, x, y, w, h);
    }

    static void rule(GuiGraphicsExtractor g, int x, int y, int w) {
        HubChrome.rule(g, x, y, w);
    }

    /**
     * One grid square of {@code size} px: a one-pixel line on its top and left, the face inside.
     * The grid's right and bottom border is left to the caller.
     */
    static void cell(GuiGraphicsExtractor g, int x, int y, int size, int face) {
        g.fill(x, y, x + size, y + size, LINE);
        g.fill(x + 1, y + 1, x + size, y + size, face);
    }

    /** The selection mark: a two-pixel frame just inside a cell's face. */
    static void inset(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        g.fill(x + 1, y + 1, x + size, y + 3, color);
        g.fill(x + 1, y + size - 2, x + size, y + size, color);
        g.fill(x + 1, y + 3, x + 3, y + size - 2, color);
        g.fill(x + size - 2, y + 3, x + size, y + size - 2, color);
    }
}
