package io.github.zendanix.dailies.connectle.client;

import io.github.zendanix.dailies.hub.client.HubChrome;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Connectle's drawing pieces: the hub's panel, plus tiles, banners and the small history cells,
 * all plain fills in the same bevelled look.
 */
final class Chrome {

    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADE = 0xFF8B8B8B;
    private static final int EDGE = 0xFF373737;

    private Chrome() {}

    /** The hub's panel, so every MCTGames screen wears the same frame. */
    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        HubChrome.panel(g, x, y, w, h);
    }

    /** A solved group's row: the tier colour with a one-pixel dark edge. */
    static void banner(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, EDGE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, color);
    }

    /**
     * One tile: a dark edge around the face; a raised tile is lit on its top-left and shaded on its
     * bottom-right, a pressed one (picked) is flat.
     */
    static void tile(GuiGraphicsExtractor g, int x, int y, int w, int h, int face, boolean raised) {
        g.fill(x, y, x + w, y + h, EDGE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, face);
        if (raised) {
            g.fill(x + 1, y + 1, x + w - 1, y + 2, LIGHT);
            g.fill(x + 1, y + 2, x + 2, y + h - 1, LIGHT);
            g.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, SHADE);
            g.fill(x + w - 2, y + 2, x + w - 1, y + h - 2, SHADE);
        }
    }

    /** A two-pixel frame just inside the given bounds, e.g. around a picked tile. */
    static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 2, color);
        g.fill(x, y + h - 2, x + w, y + h, color);
        g.fill(x, y + 2, x + 2, y + h - 2, color);
        g.fill(x + w - 2, y + 2, x + w, y + h - 2, color);
    }

    /** A square history cell of edge {@code size} in the given colour. */
    static void miniCell(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        g.fill(x, y, x + size, y + size, EDGE);
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, color);
    }
}
