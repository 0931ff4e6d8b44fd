// Stand-in for Minecraft's Component (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

/** A piece of chat text: its own text, a style, and appended siblings. */
public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /** The name of the key bound to a key mapping, resolved when read. */
    static MutableComponent keybind(String name) {
        return new MutableComponent(null, name);
    }

    /** The plain text: this part's text followed by every sibling's. */
    String getString();
}
