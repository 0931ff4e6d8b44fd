package io.github.zendanix.dailies.craftle.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Rules of one Craftle attempt — pure logic, no Minecraft types.
 *
 * <h3>Palette and cells</h3>
 * The player builds guesses from a dealt palette of item ids. A guess is nine grid cells in
 * row-major order, each a palette index or {@link #EMPTY}.
 *
 * <h3>Grading</h3>
 * A slot is {@link Hint#CORRECT} when the recipe's ingredient there accepts the item (an empty
 * cell is correct where the recipe has none). A misplaced item is {@link Hint#PRESENT} when
 * another recipe slot, not yet matched, accepts it; each recipe slot is matched once, as letters
 * are in word games. Everything else is {@link Hint#ABSENT}.
 *
 * <h3>End of the game</h3>
 * A guess with all nine slots correct is {@code WON}; {@link #MAX_GUESSES} counted guesses without
 * that are {@code LOST}. A finished game rejects every further guess.
 */
public final class CraftleGame {

    /** Counted guesses before the game is lost. */
    public static final int MAX_GUESSES = 10;
    /** Items dealt to the palette. */
    public static final int PALETTE_SIZE = 18;
    /** The cell value of an empty grid slot. */
    public static final int EMPTY = -1;

    private final GameMode mode;
    private final Recipe recipe;
    private final List<String> palette;

    private final List<int[]> guesses = new ArrayList<>();
    /** Parallel to {@link #guesses}: nine hints per guess. */
    private final List<Hint[]> hints = new ArrayList<>();
    private GameStatus status = GameStatus.IN_PROGRESS;

    /**
     * Start a game over {@code recipe} with the given palette.
     *
     * @throws IllegalArgumentException unless the palette holds 1..18 distinct ids including
     *                                  every item of the recipe's answer
     */
    public CraftleGame(GameMode mode, Recipe recipe, List<String> palette) {
        if (palette == null || palette.isEmpty() || palette.size() > PALETTE_SIZE
                || new HashSet<>(palette).size() != palette.size()) {
            throw new IllegalArgumentException("palette must be 1.." + PALETTE_SIZE + " distinct items");
        }
        // Without every answer item on the palette the game could never be won.
        if (!palette.containsAll(recipe.answerItems())) {
            throw new IllegalArgumentException("palette lacks an item of recipe " + recipe.id());
        }
        this.mode = mode;
        this.recipe = recipe;
        this.palette = List.copyOf(palette);
    }

    /**
     * Deal a palette: each item of the answer, then other items from {@code pool} drawn at random
     * up to {@link #PALETTE_SIZE}, the whole shuffled. The same rng state gives the same palette.
     */
    public static List<String> palette(Recipe recipe, List<String> pool, Random rng) {
        List<String> out = new ArrayList<>(recipe.answerItems());
        List<String> others = new ArrayList<>();
        for (String item : pool) {
            if (!out.contains(item) && !others.contains(item)) {
                others.add(item);
            }
        }
        Collections.shuffle(others, rng);
        // A pool with few items gives a shorter palette rather than repeats.
        for (int i = 0; i < others.size() && out.size() < PALETTE_SIZE; i++) {
            out.add(others.get(i));
        }
        Collections.shuffle(out, rng);
        return List.copyOf(out);
    }

    /**
     * Grade a guess coming from the client. Malformed input, an empty grid or a repeat of an
     * earlier guess returns null, never an exception, and is not counted.
     */
    public List<Hint> submit(int[] cells) {
        if (!valid(cells)) {
            return null;
        }
        for (int[] previous : guesses) {
            if (Arrays.equals(previous, cells)) {
                return null;
            }
        }
        return grade(cells.clone());
    }

    /**
     * Re-apply one guess loaded from a save. Validated like {@link #submit}, but a repeat of an
     * earlier guess is not rejected.
     */
    public List<Hint> restoreGuess(int[] cells) {
        if (!valid(cells)) {
            return null;
        }
        return grade(cells.clone());
    }

    /** True while the game runs and the guess is nine in-range cells, not all empty. */
    private boolean valid(int[] cells) {
        // After WON or LOST every guess fails here.
        if (status.finished() || cells == null || cells.length != Recipe.SLOTS) {
            return false;
        }
        boolean any = false;
        for (int cell : cells) {
            if (cell < EMPTY || cell >= palette.size()) {
                return false;
            }
            any |= cell != EMPTY;
        }
        return any;
    }

    /** Grade nine validated cells, record them, and settle the status. */
    private List<Hint> grade(int[] cells) {
        Hint[] out = new Hint[Recipe.SLOTS];
        // Recipe slots already paired with a guessed item; each one pairs once.
        boolean[] matched = new boolean[Recipe.SLOTS];
        // First pass: exact slots, so a correct item never loses its own slot to a misplaced one.
        for (int i = 0; i < Recipe.SLOTS; i++) {
            boolean correct = cells[i] == EMPTY
                    ? !recipe.filled(i)
                    : recipe.accepts(i, palette.get(cells[i]));
            if (correct) {
                out[i] = Hint.CORRECT;
                matched[i] = true;
            }
        }
        // Second pass: misplaced items take the first unmatched recipe slot that accepts them.
        for (int i = 0; i < Recipe.SLOTS; i++) {
            if (out[i] != null) {
                continue;
            }
            out[i] = Hint.ABSENT;
            if (cells[i] == EMPTY) {
                continue;
            }
            String item = palette.get(cells[i]);
            for (int j = 0; j < Recipe.SLOTS; j++) {
                // An empty recipe slot accepts nothing, so it never pairs here.
                if (!matched[j] && recipe.accepts(j, item)) {
                    matched[j] = true;
                    out[i] = Hint.PRESENT;
                    break;
                }
            }
        }
        guesses.add(cells);
        hints.add(out);
        boolean won = true;
        for (Hint hint : out) {
            won &= hint == Hint.CORRECT;
        }
        if (won) {
            status = GameStatus.WON;
        } else if (guesses.size() >= MAX_GUESSES) {
            status = GameStatus.LOST;
        }
        return List.of(out);
    }

    // -- queries ---------------------------------------------------------------

    public GameMode mode() {
        return mode;
    }

    public Recipe recipe() {
        return recipe;
    }

    /** The dealt palette; cells index into it. */
    public List<String> palette() {
        return palette;
    }

    public GameStatus status() {
        return status;
    }

    public int guessCount() {
        return guesses.size();
    }

    /** Guesses in the order they were made, as nine cells each. */
    public List<int[]> guesses() {
        return Collections.unmodifiableList(guesses);
    }

    /** Per-guess hints, parallel to {@link #guesses}. */
    public List<Hint[]> hints() {
        return Collections.unmodifiableList(hints);
    }
}
