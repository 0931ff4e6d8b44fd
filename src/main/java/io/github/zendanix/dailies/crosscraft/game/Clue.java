package io.github.zendanix.dailies.crosscraft.game;

import java.util.Objects;

/**
 * One clue: where its answer runs, what the letters are, and the words told to the
 * player. {@code icon} may be empty; a null icon is stored as empty.
 */
public record Clue(
        int number,
        boolean down,
        int row,
        int col,
        String answer,
        String text,
        String icon
) {

    /**
     * Rejects one-letter answers and anything outside A-Z, so every answer can be matched char by
     * char against a puzzle grid.
     */
    public Clue {
        Objects.requireNonNull(answer, "answer");
        Objects.requireNonNull(text, "text");
        icon = icon == null ? "" : icon;

        if (number <= 0) throw new IllegalArgumentException("clue number " + number);
        if (row < 0 || col < 0) throw new IllegalArgumentException("clue position " + row + "," + col);
        if (answer.length() < 2) throw new IllegalArgumentException("answer too short: " + answer);
        for (int i = 0; i < answer.length(); i++) {
            char c = answer.charAt(i);
            if (c < 'A' || c > 'Z') {
                throw new IllegalArgumentException("answer not A-Z: " + answer);
            }
        }
        if (text.isBlank()) throw new IllegalArgumentException("blank clue for " + answer);
    }

    public int length() {
        return answer.length();
    }

    /** Row of cell {@code i} (0-based) along the entry. */
    public int cellRow(int i) {
        return down ? row + i : row;
    }

    /** Column of cell {@code i} (0-based) along the entry. */
    public int cellCol(int i) {
        return down ? col : col + i;
    }

    /**
     * Only the clue's own run is tested, not the grid edge. A down clue at (2,1) of length 3
     * covers rows 2-4 in column 1.
     */
    public boolean covers(int r, int c) {
        return down
                ? (c == col && r >= row && r < row + length())
                : (r == row && c >= col && c < col + length());
    }

    /** Letter slot {@code (r, c)} falls on within this entry, or {@code -1}. */
    public int indexOf(int r, int c) {
        // For that same clue, cell (4,1) is slot 2 and (4,2) gives -1.
        if (!covers(r, c)) return -1;
        return down ? r - row : c - col;
    }

    public boolean hasIcon() {
        return !icon.isEmpty();
    }

    /** "1A", "12D" — the clue's number followed by its direction. */
    public String label() {
        return number + (down ? "D" : "A");
    }
}
