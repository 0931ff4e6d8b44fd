// Stand-in for Minecraft's KeyEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.input;

/**
 * A key press. {@code key} is an SDL scancode (A 4 .. Z 29, Enter 40, Escape 41, ...);
 * {@code modifiers} are SDL key modifiers, where bits 0x0001 and 0x0002 are left and right Shift.
 */
public record KeyEvent(int key, int modifiers) {
    private static final int ESCAPE = 41;
    private static final int SHIFT = 0x0003;

    public boolean isEscape() {
        return key == ESCAPE;
    }

    public boolean hasShiftDown() {
        return (modifiers & SHIFT) != 0;
    }
}
