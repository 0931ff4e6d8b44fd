package io.github.zendanix.dailies.crosscraft.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An immutable crossword definition. The grid string is row-major, one char per cell:
 * {@value #BLACK} for the puzzle's own black cells, {@code A}-{@code Z} for the white
 * cells' solution letters. A puzzle that breaks these rules throws at construction.
 */
public record Puzzle(
        String id,
        int size,
        String grid,
        List<Clue> clues
) {

    public static final int MIN_SIZE = 3;
    public static final int MAX_SIZE = 9;
    /** A black square in the grid. */
    public static final char BLACK = '#';

    public Puzzle {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(grid, "grid");
        // Copied so later changes to the caller's list can't reach the puzzle. A null list or null
        // clue throws here.
        clues = List.copyOf(clues);

        if (id.isBlank()) throw new IllegalArgumentException("blank puzzle id");
        if (size < MIN_SIZE || size > MAX_SIZE) {
            throw new IllegalArgumentException(id + ": size " + size);
        }
        if (grid.length() != size * size) {
            throw new IllegalArgumentException(id + ": grid has " + grid.length() + " cells");
        }
        for (int i = 0; i < grid.length(); i++) {
            char c = grid.charAt(i);
            if (c != BLACK && (c < 'A' || c > 'Z')) {
                throw new IllegalArgumentException(id + ": bad grid character '" + c + "'");
            }
        }
        if (clues.isEmpty()) throw new IllegalArgumentException(id + ": no clues");

        // Every clue must sit on the grid, name the grid's letters, and the white cells
        // must be exactly the union of the clue entries.
        boolean[] covered = new boolean[size * size];
        Set<String> labels = new HashSet<>();
        Set<String> answers = new HashSet<>();
        for (Clue clue : clues) {
            // Labels join number and direction, so 1A and 1D may coexist but two 1A clues may not.
            if (!labels.add(clue.label())) {
                throw new IllegalArgumentException(id + ": duplicate clue " + clue.label());
            }
            // No answer may appear twice in one puzzle.
            if (!answers.add(clue.answer())) {
                throw new IllegalArgumentException(id + ": answer repeated: " + clue.answer());
            }
            for (int i = 0; i < clue.length(); i++) {
                int r = clue.cellRow(i);
                int c = clue.cellCol(i);
                // Only the upper bounds need testing, since Clue already rejects a negative row or
                // column.
                if (r >= size || c >= size) {
                    throw new IllegalArgumentException(id + ": clue " + clue.label() + " leaves the grid");
                }
                char want = grid.charAt(r * size + c);
                // This also keeps clues off black squares, since '#' never equals an answer
                // letter.
                if (want != clue.answer().charAt(i)) {
                    throw new IllegalArgumentException(id + ": clue " + clue.label()
                            + " disagrees with the grid");
                }
                covered[r * size + c] = true;
            }
            // The run must be whole: no letter one square beyond either end, or the clue
            // is really a longer word.
            int beforeR = clue.down() ? clue.row() - 1 : clue.row();
            int beforeC = clue.down() ? clue.col() : clue.col() - 1;
            int afterR = clue.down() ? clue.row() + clue.length() : clue.row();
            int afterC = clue.down() ? clue.col() : clue.col() + clue.length();
            // Squares past the grid edge never count as letters. An across clue at (0,1) of length
            // 3 fails if (0,0) or (0,4) is white.
            if (isLetter(beforeR, beforeC, size, grid) || isLetter(afterR, afterC, size, grid)) {
                throw new IllegalArgumentException(id + ": clue " + clue.label()
                        + " is not a whole entry");
            }
        }
        for (int i = 0; i < covered.length; i++) {
            // A white cell that no clue passes through could never be entered, so it is rejected.
            if (grid.charAt(i) != BLACK && !covered[i]) {
                throw new IllegalArgumentException(id + ": cell " + i + " belongs to no entry");
            }
        }
    }

    private static boolean isLetter(int r, int c, int size, String grid) {
        return r >= 0 && c >= 0 && r < size && c < size && grid.charAt(r * size + c) != BLACK;
    }

    public int index(int r, int c) {
        return r * size + c;
    }

    public boolean isBlack(int r, int c) {
        return grid.charAt(index(r, c)) == BLACK;
    }

    public char solution(int r, int c) {
        return grid.charAt(index(r, c));
    }

    /** Number of white (playable) cells. */
    public int cellCount() {
        int n = 0;
        for (int i = 0; i < grid.length(); i++) if (grid.charAt(i) != BLACK) n++;
        return n;
    }

    /** The row-major shape with every white cell as {@code '.'} and black cells kept. */
    public String layout() {
        StringBuilder out = new StringBuilder(grid.length());
        for (int i = 0; i < grid.length(); i++) {
            out.append(grid.charAt(i) == BLACK ? BLACK : '.');
        }
        return out.toString();
    }

    /** The entry in a direction that passes through {@code (r, c)}, or null. */
    public Clue clueAt(int r, int c, boolean down) {
        // The first matching clue in list order wins.
        for (Clue clue : clues) {
            if (clue.down() == down && clue.covers(r, c)) return clue;
        }
        return null;
    }

    public List<Clue> entries(boolean down) {
        List<Clue> out = new ArrayList<>();
        for (Clue clue : clues) {
            if (clue.down() == down) out.add(clue);
        }
        return out;
    }

    /** Icon names of the clues that have one, in clue order. */
    public List<String> icons() {
        List<String> out = new ArrayList<>();
        for (Clue clue : clues) {
            if (clue.hasIcon()) out.add(clue.icon());
        }
        return out;
    }
}
