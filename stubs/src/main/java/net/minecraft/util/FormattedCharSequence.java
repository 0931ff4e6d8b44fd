// Stand-in for Minecraft's FormattedCharSequence (the real game can't be had here): only what MCTGames calls.
package net.minecraft.util;

/** One line of laid-out text, as {@code Font.split} hands it out and {@code GuiGraphicsExtractor.text} draws it. */
public record FormattedCharSequence(String text) {
}
