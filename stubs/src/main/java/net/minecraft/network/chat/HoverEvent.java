// Stand-in for Minecraft's HoverEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

/** What hovering over a piece of chat shows. */
public interface HoverEvent {

    /** Shows a text tooltip. */
    record ShowText(Component value) implements HoverEvent {}
}
