// Stand-in for Minecraft's GuiGraphicsExtractor (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draws one frame of a screen into a {@link BufferedImage}, through the pose, and keeps the texts
 * and items it drew with their place on the screen. An item is drawn as a square coloured from its
 * name, with the name's first letter.
 */
public class GuiGraphicsExtractor {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    /** A text drawn this frame: where it starts on the screen, its colour, and its scale. */
    public record DrawnText(String text, int x, int y, int color, float scale) {}

    /** An item drawn this frame: its name and the screen square it covers. */
    public record DrawnItem(String name, int x, int y, int size) {}

    private final Graphics2D canvas;
    private final int width;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private Rectangle scissor;
    private List<String> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.canvas = image.createGraphics();
        this.width = image.getWidth();
        canvas.setComposite(AlphaComposite.SrcOver);
        canvas.setFont(GLYPHS);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    public List<DrawnItem> items() {
        return items;
    }

    /** Fills the rectangle between two corners with an ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        if (color >>> 24 == 0) {
            return;
        }
        place();
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) {
            return;
        }
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color, pose.m00()));
        if (shadow) {
            glyphs(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        }
        glyphs(text, x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    /** Draws a 16-pixel item; an empty stack draws nothing. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String name = stack.getHoverName().getString();
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        items.add(new DrawnItem(name, Math.round(at.x), Math.round(at.y), Math.round(16 * pose.m00())));
        int hash = name.hashCode();
        int face = 0xFF000000 | (0x404040 + (hash & 0x7F7F7F));
        fill(x, y, x + 16, y + 16, 0xFF000000 | (face & 0xFEFEFE) >> 1);
        fill(x + 1, y + 1, x + 15, y + 15, face);
        glyphs(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltip(List.of(stack.getHoverName().getString()), x, y);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltip(List.of(text.getString()), x, y);
    }

    private void setTooltip(List<String> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x;
        tooltipY = y;
    }

    /** Draws only inside the rectangle (screen pixels, through the pose) until {@link #disableScissor()}. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
        scissor = new Rectangle(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.abs(b.x - a.x)), Math.round(Math.abs(b.y - a.y)));
    }

    public void disableScissor() {
        scissor = null;
    }

    /** Ends the frame: draws the tooltip asked for during it, above everything else. */
    public void renderDeferredElements() {
        if (tooltip == null) {
            return;
        }
        List<String> lines = tooltip;
        tooltip = null;
        pose.identity();
        scissor = null;
        int w = 0;
        for (String line : lines) {
            w = Math.max(w, line.codePoints().map(Font::advance).sum());
        }
        int h = lines.size() * 10 - 2;
        int x = tooltipX + 12;
        if (x + w + 4 > width) {
            x = Math.max(4, tooltipX - 16 - w);
        }
        int y = Math.max(4, tooltipY - 12);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y - 2, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) {
            text(null, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** Sets the canvas to draw in pose space, cut to the scissor if one is on. */
    private void place() {
        canvas.setTransform(new AffineTransform());
        canvas.setClip(scissor);
        Matrix3x2f m = pose;
        canvas.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
    }

    private void glyphs(String text, int x, int y, int color) {
        place();
        canvas.setColor(new Color(color, true));
        for (int offset = 0; offset < text.length(); ) {
            int cp = text.codePointAt(offset);
            canvas.drawString(new String(Character.toChars(cp)), x, y + 7);
            x += Font.advance(cp);
            offset += Character.charCount(cp);
        }
    }
}
