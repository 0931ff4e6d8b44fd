// Stand-in for Minecraft's KeyboardHandler (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client;

/** The system clipboard: a write prints "[clipboard] text". */
public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
        Minecraft.output.accept("[clipboard] " + text);
    }

    public String getClipboard() {
        return clipboard;
    }
}
