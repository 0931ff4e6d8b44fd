package io.github.zendanix.dailies.hub.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The hub's panel look: a body-colour panel with a chunky pixel border, lit from the top-left and
 * shaded on the bottom-right, with a one-pixel dark outline.
 */
public final class HubChrome {
    static final int BODY = 0xFFC6C6C6;
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    static final int SLOT_SHADOW = 0xFF373737;

    private HubChrome() {}

    /**
     * Later fills paint over earlier ones, so the order below matters. Keep w and h at least 6, or
     * the three-pixel faces on opposite sides cross over.
     */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Body with the corners notched off: a cross of rects, so the border is chunky plus pixels
        // rather than the thin 1px frame a bare fill gives.
        g.fill(x + 2, y, x + w - 2, y + h, BODY);
        g.fill(x, y + 2, x + w, y + h - 2, BODY);
        // Top-left face light
        g.fill(x + 2, y + 1, x + w - 2, y + 3, WHITE);
        g.fill(x + 1, y + 2, x + 3, y + h - 2, WHITE);
        // Bottom-right face shadow
        g.fill(x + 2, y + h - 3, x + w - 2, y + h - 1, DARK);
        g.fill(x + w - 3, y + 2, x + w - 1, y + h - 2, DARK);
        // Dark outline just outside the face
        g.fill(x + 2, y, x + w - 2, y + 1, BLACK);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h, BLACK);
        g.fill(x, y + 2, x + 1, y + h - 2, BLACK);
        g.fill(x + w - 1, y + 2, x + w, y + h - 2, BLACK);
        // The corner notches
        g.fill(x + 1, y + 1, x + 2, y + 2, BLACK);
        g.fill(x + w - 2, y + 1, x + w - 1, y + 2, BLACK);
        g.fill(x + 1, y + h - 2, x + 2, y + h - 1, BLACK);
        g.fill(x + w - 2, y + h - 2, x + w - 1, y + h - 1, BLACK);
    }

    /** The gap rule: a shadow line above a highlight line, like a carved groove. */
    public static void rule(GuiGraphicsExtractor g, int x, int y, int w) {
        // Two pixels tall, so callers leave two rows free at y.
        g.fill(x, y, x + w, y + 1, SLOT_SHADOW);
        g.fill(x, y + 1, x + w, y + 2, WHITE);
    }
}
