// Stand-in for Minecraft's Button (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * A push button. A left click on it, or Enter or Space while it has focus, plays the click sound
 * and presses it; an inactive button ignores both and draws greyed out.
 */
public class Button {
    private static final int LEFT = 1;

    public boolean active = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        if (!active || event.button() != LEFT || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        press();
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        if (!active || (key != 40 && key != 44 && key != 88)) {
            return false;
        }
        press();
        return true;
    }

    private void press() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        onPress();
    }

    /** A bevelled face, lighter under the mouse; the label is centred and cut to the face. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        boolean hovered = active && isMouseOver(mouseX, mouseY);
        int face = !active ? 0xFF2C2C2C : hovered ? 0xFF8C8CB4 : 0xFF6F6F6F;
        // Plain colour fills stand in for the game's textured button sprites, so only the layout
        // is comparable.
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFFAAAAAA : 0xFF404040);
        g.fill(x + 2, y + 2, x + width - 1, y + height - 1, face);
        String label = message.getString();
        // The label width is counted as 6 pixels per code point rather than measured with the font
        // as the game does: a 10-character label counts as 60 pixels and is centred only on a
        // button at least 64 wide.
        int labelW = label.codePointCount(0, label.length()) * 6;
        int labelX = labelW <= width - 4 ? x + (width - labelW) / 2 : x + 2;
        g.enableScissor(x + 2, y, x + width - 2, y + height);
        g.text(null, label, labelX, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
        g.disableScissor();
    }

    /** What a button does when pressed. */
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds a button: 150 by 20 at 0,0 unless {@link #bounds} says otherwise. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
