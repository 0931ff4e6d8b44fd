// Stand-in for Minecraft's Font (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The game font's default advances: 2 to 7 pixels a character (most are 6), a line 9 pixels tall. */
public class Font {
    public final int lineHeight = 9;

    /** How far a character moves the pen, in pixels. */
    static int advance(int c) {
        return "!',.:;i|·".indexOf(c) >= 0 ? 2 : c == 'l' || c == '`' ? 3 : " It[]".indexOf(c) >= 0 ? 4
                : "fk<>(){}\"*".indexOf(c) >= 0 ? 5 : c == '@' || c == '~' ? 7 : 6;
    }

    public int width(String text) {
        return text.codePoints().map(Font::advance).sum();
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        for (int w = 0; end < text.length() && (w += advance(text.codePointAt(end))) <= maxWidth; ) {
            end = text.offsetByCodePoints(end, 1);
        }
        return text.substring(0, end);
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth}: at spaces where it can, inside
     * a word too long for a line, and at every line break.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.codePointCount(0, word.length()) > 1 && width(word) > maxWidth) {
                    if (line.length() > 0) {
                        lines.add(new FormattedCharSequence(line.toString()));
                        line.setLength(0);
                    }
                    int cut = Math.max(word.offsetByCodePoints(0, 1), plainSubstrByWidth(word, maxWidth).length());
                    lines.add(new FormattedCharSequence(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                if (line.length() > 0 && width(line + " " + word) > maxWidth) {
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
