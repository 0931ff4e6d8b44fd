// Stand-in for Minecraft's ClickEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

/** What clicking a piece of chat does. */
public interface ClickEvent {

    /** Runs a command (without its slash). */
    record RunCommand(String command) implements ClickEvent {}
}
