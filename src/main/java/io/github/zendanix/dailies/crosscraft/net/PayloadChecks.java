/*
 * Checks received payloads field by field and returns false at the first rule broken, with no
 * exception for a bad value. validOpen checks the grid, then each clue, then hands progress and
 * leaders to the shared checks; validResult reuses those progress, cell-index and leader checks
 * against a layout the caller passes, since ResultPayload carries none.
 */
package io.github.zendanix.dailies.crosscraft.net;

import io.github.zendanix.dailies.crosscraft.game.GameMode;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Structural sanity checks for payloads received from the server.
 */
public final class PayloadChecks {

    private static final int MAX_NAME = 48;
    private static final int MAX_CLUE = 200;

    private PayloadChecks() {
    }

    public static boolean validOpen(OpenGamePayload p) {
        // mode and status bytes index into enum VALUES arrays, so each must lie in 0 up to that
        // array's length minus one.
        if (p.mode() < 0 || p.mode() >= GameMode.VALUES.length || p.epochDay() < 0) {
            return false;
        }
        int size = p.size();
        if (size < Puzzle.MIN_SIZE || size > Puzzle.MAX_SIZE) {
            return false;
        }
        String layout = p.layout();
        if (layout.length() != size * size) {
            return false;
        }
        // '#' cells may hold no letter and no clue, '.' cells are open; any other character fails.
        for (int i = 0; i < layout.length(); i++) {
            char ch = layout.charAt(i);
            if (ch != '#' && ch != '.') {
                return false;
            }
        }
        // Entries must match the grid; spaces mark empty cells.
        if (!validEntries(p.entries(), layout, false)) {
            return false;
        }
        // A grid with size cells per side cannot hold more clues than cells.
        if (p.clues().isEmpty() || p.clues().size() > size * size) {
            return false;
        }
        Set<String> labels = new HashSet<>();
        for (ClueInfo clue : p.clues()) {
            // labels.add returns false when a label was already seen, so two clues both labelled
            // 3A fail.
            if (clue.number() <= 0 || clue.length() < 2
                    || clue.row() < 0 || clue.col() < 0
                    || clue.text().isEmpty() || clue.text().length() > MAX_CLUE
                    || clue.icon().length() > 96
                    || !labels.add(clue.label())) {
                return false;
            }
            // Walks every cell of the clue through the flat index r * size + c; in a 5-wide grid
            // an across clue at col 3 with length 3 reaches col 5 and fails.
            for (int i = 0; i < clue.length(); i++) {
                int r = clue.cellRow(i);
                int c = clue.cellCol(i);
                if (r >= size || c >= size || layout.charAt(r * size + c) == '#') {
                    return false;
                }
            }
        }
        return validProgress(p.progress(), layout) && validLeaders(p.leaders());
    }

    public static boolean validResult(ResultPayload p, String layout) {
        return validProgress(p.progress(), layout)
                && validCells(p.wrong(), layout)
                && validLeaders(p.leaders());
    }

    public static boolean validProgress(Progress pr, String layout) {
        if (pr.status() < 0 || pr.status() >= GameStatus.VALUES.length
                || pr.elapsedMs() < 0 || pr.checks() < 0) {
            return false;
        }
        if (!validCells(pr.flagged(), layout) || !validCells(pr.revealed(), layout)) {
            return false;
        }
        // An empty solution is allowed; otherwise it must fill every open cell.
        String solution = pr.solution();
        return solution.isEmpty() || validEntries(solution, layout, true);
    }

    private static boolean validCells(byte[] cells, String layout) {
        // seen makes a repeated index fail, for example flagged holding cell 7 twice.
        boolean[] seen = new boolean[layout.length()];
        for (byte cell : cells) {
            if (cell < 0 || cell >= layout.length() || layout.charAt(cell) == '#' || seen[cell]) {
                return false;
            }
            seen[cell] = true;
        }
        return true;
    }

    /**
     * With full false an open cell may hold a space for an empty entry; with full true each open
     * cell needs a letter A to Z, and every '#' in layout must be '#' in entries either way.
     */
    public static boolean validEntries(String entries, String layout, boolean full) {
        if (entries.length() != layout.length()) {
            return false;
        }
        for (int i = 0; i < entries.length(); i++) {
            char ch = entries.charAt(i);
            if (layout.charAt(i) == '#') {
                if (ch != '#') {
                    return false;
                }
            } else if ((ch < 'A' || ch > 'Z') && (full || ch != ' ')) {
                return false;
            }
        }
        return true;
    }

    private static boolean validLeaders(List<LeaderEntry> leaders) {
        if (leaders.size() > 32) {
            return false;
        }
        for (LeaderEntry entry : leaders) {
            // isBlank also rejects names made only of whitespace.
            if (entry.name().isBlank() || entry.name().length() > MAX_NAME || entry.timeMs() < 0) {
                return false;
            }
        }
        return true;
    }
}
