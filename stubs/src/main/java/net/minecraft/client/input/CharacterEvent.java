// Stand-in for Minecraft's CharacterEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.input;

/** One typed character, as a Unicode code point. */
public record CharacterEvent(int codepoint) {
}
