// Stand-in for Minecraft's Screen (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A full-window menu. Its widgets take clicks first; the one clicked keeps focus, and Enter or
 * Space presses it again. Escape closes the screen.
 */
public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Button> children = new ArrayList<>();
    private Button focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen is shown: sizes it and builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    /** Lays the screen out and adds its widgets. */
    protected void init() {
    }

    /** Drops every widget and focus, then runs {@link #init()} again. */
    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        init();
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The widgets, in the order they were added. */
    public List<Button> children() {
        return List.copyOf(children);
    }

    public void clearFocus() {
        focused = null;
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called when another screen, or none, replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (Button child : children()) {
            if (child.mouseClicked(event, doubled)) {
                // A press that rebuilt the widgets leaves nothing focused.
                focused = children.contains(child) ? child : null;
                return true;
            }
        }
        return false;
    }

    /** Darkens the world behind the screen. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    /** Draws the widgets. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (Button child : children) {
            child.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }
}
