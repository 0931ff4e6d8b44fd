package io.github.zendanix.dailies.crosscraft.game;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * One attempt at a {@link Puzzle}: the player's entries, the puzzle's own clock, the
 * check counter, the squares Check/Reveal flagged, and the lifecycle.
 *
 * <p>Entries are a mutable {@code char[]} because they change a letter at a time; they
 * are handed out as a {@link String}. The clock only advances through {@link #addElapsed}.
 */
public final class CrosswordGame {

    /** Sentinel empty cell; real letters are A-Z, black squares are '#'. */
    public static final char EMPTY = ' ';

    private final GameMode mode;
    private final Puzzle puzzle;
    private final char[] entries;
    private final BitSet flagged = new BitSet();
    /** Squares Reveal filled in this attempt. */
    private final BitSet revealed = new BitSet();

    private int checks;
    /** Puzzle time, ms. */
    private long elapsedMs;
    private GameStatus status = GameStatus.IN_PROGRESS;

    public CrosswordGame(GameMode mode, Puzzle puzzle) {
        this.mode = mode;
        this.puzzle = puzzle;
        // Black squares stay '#' and white cells start as EMPTY, so entries line up index for
        // index with the solution grid.
        this.entries = puzzle.layout().replace('.', EMPTY).toCharArray();
    }

    public GameMode mode() { return mode; }

    public Puzzle puzzle() { return puzzle; }

    public GameStatus status() { return status; }

    public int checks() { return checks; }

    /** Puzzle time, ms. */
    public long elapsedMs() { return elapsedMs; }

    /** Add measured play time. Inert once the game is finished, zero or negative ignored. */
    public void addElapsed(long ms) {
        // After SOLVED or REVEALED the clock stays at the time the game finished.
        if (ms > 0 && !status.finished()) elapsedMs += ms;
    }

    /** A clean solve — solved without any checks. */
    public boolean isClean() {
        // One check before solving rules out a clean solve, even if it found nothing wrong.
        return status == GameStatus.SOLVED && checks == 0;
    }

    /** Current entries in cell order; black squares read {@code '#'}. */
    public String entries() {
        return new String(entries);
    }

    public char entry(int r, int c) {
        return entries[puzzle.index(r, c)];
    }

    /** Cells Check found wrong, in cell order. */
    public List<Integer> flaggedCells() {
        return toList(flagged);
    }

    /** Cells Reveal filled, in cell order. */
    public List<Integer> revealedCells() {
        return toList(revealed);
    }

    private static List<Integer> toList(BitSet bits) {
        List<Integer> out = new ArrayList<>(bits.cardinality());
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) out.add(i);
        return out;
    }

    /**
     * Resume a saved attempt. Validates the entry string against the current puzzle
     * cell by cell and throws if it doesn't fit.
     */
    public void restore(String saved, int checks, Iterable<Integer> flagged,
                        Iterable<Integer> revealed, long elapsedMs, GameStatus status) {
        if (!isValidEntries(saved, puzzle)) {
            throw new IllegalArgumentException("saved entries don't fit the puzzle");
        }
        if (checks < 0 || elapsedMs < 0) {
            throw new IllegalArgumentException("negative progress");
        }
        for (int i = 0; i < entries.length; i++) entries[i] = saved.charAt(i);
        this.checks = checks;
        this.elapsedMs = elapsedMs;
        this.status = status;
        for (int cell : flagged) markWhite(this.flagged, cell);
        for (int cell : revealed) markWhite(this.revealed, cell);
    }

    private void markWhite(BitSet bits, int cell) {
        // Out-of-range indices and black squares are refused, so the bit sets only ever hold white
        // cells.
        if (cell < 0 || cell >= entries.length || puzzle.grid().charAt(cell) == Puzzle.BLACK) {
            throw new IllegalArgumentException("bad cell " + cell);
        }
        bits.set(cell);
    }

    /** True when {@code s} re-states the puzzle's black squares and carries only A-Z / blanks elsewhere. */
    public static boolean isValidEntries(String s, Puzzle puzzle) {
        // Length must be size squared, e.g. 81 for a 9x9 puzzle.
        if (s == null || s.length() != puzzle.size() * puzzle.size()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean black = puzzle.grid().charAt(i) == Puzzle.BLACK;
            if (black ? c != Puzzle.BLACK : (c != EMPTY && (c < 'A' || c > 'Z'))) return false;
        }
        return true;
    }

    /**
     * Merge a whole-grid edit. Ignored once the game is finished or if the string
     * doesn't fit the puzzle.
     *
     * @return whether anything changed
     */
    public boolean setEntries(String s) {
        // The whole string is validated before any cell is written, so a bad edit never lands
        // halfway. Blanks are allowed, so this can also erase letters.
        if (status.finished() || !isValidEntries(s, puzzle)) return false;
        boolean changed = false;
        for (int i = 0; i < entries.length; i++) {
            char c = s.charAt(i);
            if (entries[i] != c) {
                entries[i] = c;
                changed = true;
            }
        }
        return changed;
    }

    public boolean isComplete() {
        for (char c : entries) if (c == EMPTY) return false;
        return true;
    }

    /** Every white cell matches the puzzle's solution. */
    public boolean isCorrect() {
        // Black squares in entries always read '#', matching the grid, so any EMPTY or wrong white
        // cell makes this false.
        return new String(entries).equals(puzzle.grid());
    }

    /**
     * Marks the game solved if the grid is correct. Returns {@code true} only on the
     * call that does so.
     */
    public boolean trySolve() {
        // Setting a finished status makes every later call return false.
        if (status.finished() || !isCorrect()) return false;
        status = GameStatus.SOLVED;
        return true;
    }

    /**
     * Compare the filled squares to the solution, flagging the wrong ones. Counts a
     * check. Returns the indices found wrong this time.
     */
    public int[] check() {
        if (status.finished()) return new int[0];
        // Counted even when nothing turns out wrong.
        checks++;
        List<Integer> wrong = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            char e = entries[i];
            if (e == EMPTY || e == Puzzle.BLACK) continue;
            if (e != puzzle.grid().charAt(i)) {
                wrong.add(i);
                // Flags pile up across checks and are not cleared when the letter is later
                // corrected, so that square stays yellow in the share grid.
                flagged.set(i);
            }
        }
        int[] out = new int[wrong.size()];
        for (int i = 0; i < out.length; i++) out[i] = wrong.get(i);
        return out;
    }

    /**
     * Fill in every remaining white cell from the solution. Gives up: the result can
     * only ever be {@link GameStatus#REVEALED}, never {@code SOLVED}.
     */
    public void reveal() {
        if (status.finished()) return;
        for (int i = 0; i < entries.length; i++) {
            char solution = puzzle.grid().charAt(i);
            // Cells that are already right are left out of revealed, so they still share as green
            // or yellow.
            if (solution == Puzzle.BLACK || entries[i] == solution) continue;
            revealed.set(i);
            entries[i] = solution;
        }
        status = GameStatus.REVEALED;
    }

    /**
     * Emoji grid for sharing: green earned squares, yellow checked squares, red
     * revealed squares, black the puzzle's own squares.
     */
    public String shareGrid() {
        StringBuilder out = new StringBuilder();
        int size = puzzle.size();
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                int i = puzzle.index(r, c);
                // Black comes first, then revealed over flagged: a square checked wrong and later
                // revealed shows red.
                if (puzzle.grid().charAt(i) == Puzzle.BLACK) out.append("⬛");
                else if (revealed.get(i)) out.append("🟥");
                else if (flagged.get(i)) out.append("🟨");
                else out.append("🟩");
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** Render a duration as {@code m:ss} or {@code h:mm:ss}. */
    public static String formatTime(long ms) {
        // Negative input reads as 0:00. 65000 ms gives 1:05 and 3723000 ms gives 1:02:03.
        long total = Math.max(0, ms) / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
