package io.github.zendanix.dailies.craftle.net;

import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.GameStatus;
import io.github.zendanix.dailies.craftle.game.Hint;
import io.github.zendanix.dailies.craftle.game.Recipe;

import java.util.HashSet;
import java.util.List;

/**
 * Bounds checks for the wire payloads. Nothing here trusts a peer: modes, statuses, cells and
 * hints are validated before they go anywhere near the game code.
 */
public final class PayloadChecks {

    private PayloadChecks() {}

    public static boolean validOpen(OpenGamePayload p) {
        if (p.mode() < 0 || p.mode() >= GameMode.VALUES.length) return false;
        if (p.status() < 0 || p.status() >= GameStatus.VALUES.length) return false;
        // One to eighteen distinct, non-blank palette ids.
        int size = p.palette().size();
        if (size < 1 || size > CraftleGame.PALETTE_SIZE || new HashSet<>(p.palette()).size() != size) return false;
        for (String id : p.palette()) {
            if (id.isBlank()) return false;
        }
        // Guesses and hints are parallel, and at most ten guesses are counted.
        if (p.guesses().size() != p.hints().size() || p.guesses().size() > CraftleGame.MAX_GUESSES) return false;
        for (int i = 0; i < p.guesses().size(); i++) {
            if (!validCells(p.guesses().get(i), size) || !validHints(p.hints().get(i))) return false;
        }
        return validAnswer(p.status(), p.answer(), p.result()) && p.epochDay() >= 0;
    }

    public static boolean validResult(GuessResultPayload p) {
        if (p.status() < 0 || p.status() >= GameStatus.VALUES.length) return false;
        // A rejection carries no hints; an accepted guess carries nine.
        if (p.accepted() ? !validHints(p.hints()) : p.hints().length != 0) return false;
        return validAnswer(p.status(), p.answer(), p.result());
    }

    /** Nine cells, each a palette index below {@code paletteSize} or -1 for empty. */
    public static boolean validCells(byte[] cells, int paletteSize) {
        if (cells.length != Recipe.SLOTS) return false;
        for (byte cell : cells) {
            if (cell < CraftleGame.EMPTY || cell >= paletteSize) return false;
        }
        return true;
    }

    private static boolean validHints(byte[] hints) {
        if (hints.length != Recipe.SLOTS) return false;
        for (byte hint : hints) {
            if (hint < 0 || hint >= Hint.VALUES.length) return false;
        }
        return true;
    }

    /** A finished game carries nine answer slots and the crafted item; a running one neither. */
    private static boolean validAnswer(byte status, List<String> answer, String result) {
        if (GameStatus.byId(status).finished()) {
            return answer.size() == Recipe.SLOTS && !result.isBlank();
        }
        return answer.isEmpty() && result.isEmpty();
    }
}
