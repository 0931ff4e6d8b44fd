package io.github.zendanix.dailies.craftle.client;

import io.github.zendanix.dailies.hub.client.HubChrome;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Craftle's drawing pieces: the hub's panel and rule, inventory-style slots and the small hint cells. */
final class Chrome {

    private static final int SLOT_SHADOW = 0xFF373737;
    private static final int SLOT_FACE = 0xFF8B8B8B;
    private static final int WHITE = 0xFFFFFFFF;

    private Chrome() {}

    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        HubChrome.panel(g, x, y, w, h);
    }

    static void rule(GuiGraphicsExtractor g, int x, int y, int w) {
        HubChrome.rule(g, x, y, w);
    }

    /** An inventory slot: dark top-left edge, light bottom-right edge, grey face. */
    static void slot(GuiGraphicsExtractor g, int x, int y, int size) {
        g.fill(x, y, x + size, y + size, SLOT_SHADOW);
        g.fill(x + 1, y + 1, x + size, y + size, WHITE);
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_FACE);
    }

    /** A one-pixel frame in {@code color}, drawn just inside the box. */
    static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /** One hint cell of a past guess: a flat square with a darker rim. */
    static void miniCell(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        g.fill(x, y, x + size, y + size, 0xFF3A3A3A);
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, color);
    }
}
