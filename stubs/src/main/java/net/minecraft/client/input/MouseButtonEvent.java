// Stand-in for Minecraft's MouseButtonEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.input;

/** A mouse click at a screen position; {@code button} is an SDL button: 1 left, 2 middle, 3 right. */
public record MouseButtonEvent(double x, double y, int button) {
}
