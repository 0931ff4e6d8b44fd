// Stand-in for Minecraft's Font (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-pitch font: every character is 6 pixels wide, a line is 9 pixels tall. */
public class Font {
    static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (chars >= text.codePointCount(0, text.length())) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth}: at spaces where it can, inside
     * a word too long for a line, and at every line break.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.codePointCount(0, word.length()) > perLine) {
                    if (line.length() > 0) {
                        lines.add(new FormattedCharSequence(line.toString()));
                        line.setLength(0);
                    }
                    int cut = word.offsetByCodePoints(0, perLine);
                    lines.add(new FormattedCharSequence(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                if (line.length() > 0 && width(line + " " + word) > perLine * CHAR_WIDTH) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }
}
