package io.github.zendanix.dailies.connectle.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Rules of one Connectle attempt — pure logic, no Minecraft types.
 *
 * <h3>Puzzle order vs. layout order</h3>
 * A {@link Puzzle} stores its 16 items <em>grouped</em>: puzzle items {@code [4g..4g+3]}
 * all belong to group {@code g}. The game shows them in the permutation given at
 * construction (see {@link #layout}), and a tile is addressed by its <em>display</em>
 * position. The group of a tile is {@code puzzleItemIndex / GROUP_SIZE}.
 *
 * <h3>End of the game</h3>
 * Once every group is found the game is {@code WON}; after {@link #MAX_MISTAKES} mistakes
 * it is {@code LOST}. A finished game rejects every further guess.
 */
public final class ConnectleGame {

    /** Groups per puzzle — fixed by the format. */
    public static final int GROUPS = 4;
    /** Tiles per group. */
    public static final int GROUP_SIZE = 4;
    /**
     * 4 groups × 4 tiles = 16 tiles.
     */
    public static final int TILES = GROUPS * GROUP_SIZE;
    /** Mistakes that end the game. */
    public static final int MAX_MISTAKES = 4;
    public static final int MAX_GUESSES = 8;

    private final GameMode mode;
    private final Puzzle puzzle;
    /** Display position → puzzle item index. A permutation of {@code 0..15}. */
    private final int[] order;

    /**
     * Guesses are stored sorted, so the repeat check in submit ignores the order the tiles were
     * picked in.
     */
    private final List<int[]> guesses = new ArrayList<>();
    private final List<GuessOutcome> outcomes = new ArrayList<>();
    /** Group indices in the order they were solved. */
    private final List<Integer> solved = new ArrayList<>();

    /**
     * Only grows, and only on a guess that was not a solve.
     */
    private int mistakes;
    private GameStatus status = GameStatus.IN_PROGRESS;

    /**
     * Start a game over {@code puzzle} with tiles shown in the given {@code order}.
     *
     * @param order a permutation of {@code 0..15} mapping display position → puzzle item
     *              index; see {@link #layout}
     */
    public ConnectleGame(GameMode mode, Puzzle puzzle, int[] order) {
        // Checked before storing. The clone keeps later changes to the caller's array from moving
        // tiles.
        if (!isPermutation(order)) {
            throw new IllegalArgumentException("order must be a permutation of 0..15");
        }
        this.mode = mode;
        this.puzzle = puzzle;
        this.order = order.clone();
    }

    /** A deterministic shuffle: the same seed always gives the same layout. */
    public static int[] layout(long seed) {
        // Fisher–Yates shuffle over 0..15. The same seed gives the same java.util.Random sequence,
        // so the layout is the same for that seed.
        int[] order = new int[TILES];
        for (int i = 0; i < TILES; i++) {
            order[i] = i;
        }
        Random rng = new Random(seed);
        // Stops at i > 0 because position 0 has only itself left to swap with.
        for (int i = TILES - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            int tmp = order[i];
            order[i] = order[j];
            order[j] = tmp;
        }
        return order;
    }

    /** Exactly {@code 0..15} in some order — no repeats, no strays, nullity and length all checked here. */
    public static boolean isPermutation(int[] order) {
        if (order == null || order.length != TILES) {
            return false;
        }
        boolean[] seen = new boolean[TILES];
        for (int v : order) {
            // The range test comes before seen[v], so a stray value returns false and never
            // throws.
            if (v < 0 || v >= TILES || seen[v]) {
                return false;
            }
            seen[v] = true;
        }
        return true;
    }

    /**
     * Check a guess coming from the client. Malformed input or a repeat of an earlier guess
     * is {@link GuessOutcome#REJECTED}, never an exception, and does not count as a mistake.
     */
    public GuessOutcome submit(int[] tiles) {
        // Example: {9,2,5,1} sorts to {1,2,5,9}, so it matches an earlier {1,2,5,9} and is
        // rejected.
        int[] sorted = normalise(tiles);
        if (sorted == null) {
            return GuessOutcome.REJECTED;
        }
        for (int[] previous : guesses) {
            if (Arrays.equals(previous, sorted)) {
                return GuessOutcome.REJECTED;
            }
        }
        return grade(sorted);
    }

    /**
     * Re-apply one guess loaded from a save. Validated like {@link #submit}, but a repeat
     * of an earlier guess is not rejected.
     */
    public GuessOutcome restoreGuess(int[] tiles) {
        // No repeat check, so replaying N saved guesses records N entries and counts every mistake
        // among them.
        int[] sorted = normalise(tiles);
        if (sorted == null) {
            return GuessOutcome.REJECTED;
        }
        return grade(sorted);
    }

    /**
     * A sorted copy of the guess, or {@code null} unless the game is still running and the
     * guess is four distinct, in-range tiles from unsolved groups.
     */
    private int[] normalise(int[] tiles) {
        // After WON or LOST every guess lands here, so a finished game only returns REJECTED.
        if (status.finished() || tiles == null || tiles.length != GROUP_SIZE) {
            return null;
        }
        int[] sorted = tiles.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < sorted.length; i++) {
            int tile = sorted[i];
            if (tile < 0 || tile >= TILES) {
                return null;
            }
            // Once the array is sorted, equal tiles sit next to each other, so one neighbour check
            // finds any duplicate.
            if (i > 0 && sorted[i - 1] == tile) {
                return null;
            }
            // One tile from an already found group rejects the whole guess, and no life is spent.
            if (isSolved(tileGroup(tile))) {
                return null;
            }
        }
        return sorted;
    }

    /** Grade four already-validated tiles and, for anything but a solve, spend a life. */
    private GuessOutcome grade(int[] sorted) {
        // Tiles are tallied per group. Example: groups {0,0,0,2} give best 3, which is ONE_AWAY;
        // {0,0,1,1} give best 2, which is WRONG.
        int[] perGroup = new int[GROUPS];
        int best = 0;
        int bestGroup = -1;
        for (int tile : sorted) {
            int group = tileGroup(tile);
            perGroup[group]++;
            // Strict > keeps the first group to reach a count. Ties only happen below 4, where
            // bestGroup is not used.
            if (perGroup[group] > best) {
                best = perGroup[group];
                bestGroup = group;
            }
        }
        GuessOutcome outcome;
        if (best == GROUP_SIZE) {
            outcome = GuessOutcome.CORRECT;
            // bestGroup is never -1 here, because best reached 4.
            solved.add(bestGroup);
            if (solved.size() == GROUPS) {
                status = GameStatus.WON;
            }
        } else {
            outcome = best == GROUP_SIZE - 1 ? GuessOutcome.ONE_AWAY : GuessOutcome.WRONG;
            mistakes++;
            // Once LOST, normalise rejects everything after this.
            if (mistakes >= MAX_MISTAKES) {
                status = GameStatus.LOST;
            }
        }
        // Both lists grow together here, so index i of guesses matches index i of outcomes.
        // Rejected guesses never get this far.
        guesses.add(sorted);
        outcomes.add(outcome);
        return outcome;
    }

    // -- queries ---------------------------------------------------------------

    public GameMode mode() {
        return mode;
    }

    public Puzzle puzzle() {
        return puzzle;
    }

    /** The display ordering — which puzzle item each tile holds. */
    public int[] order() {
        // A copy is returned so callers cannot rearrange the tiles.
        return order.clone();
    }

    /** Item id shown on a given tile. */
    public String tileItem(int tile) {
        // The tile is not range-checked. Anything outside 0..15 throws
        // ArrayIndexOutOfBoundsException.
        return puzzle.items().get(order[tile]);
    }

    /** All sixteen item ids, in display order. */
    public List<String> tileItems() {
        List<String> items = puzzle.items();
        List<String> out = new ArrayList<>(TILES);
        for (int tile = 0; tile < TILES; tile++) {
            out.add(items.get(order[tile]));
        }
        return out;
    }

    /** The group index (= difficulty tier) a tile belongs to. */
    public int tileGroup(int tile) {
        // Example: a tile holding puzzle item 9 is in group 9 / 4 = 2.
        return Puzzle.groupOfItem(order[tile]);
    }

    /** The four <em>display</em> positions holding a group's items, ascending. */
    public int[] tilesOf(int group) {
        // Because order is a permutation, exactly four tiles match each group 0..3. A group
        // outside that range returns four zeros.
        int[] out = new int[GROUP_SIZE];
        int n = 0;
        for (int tile = 0; tile < TILES; tile++) {
            if (tileGroup(tile) == group) {
                out[n++] = tile;
            }
        }
        return out;
    }

    public boolean isSolved(int group) {
        return solved.contains(group);
    }

    /** Solved group indices in solve order. */
    public List<Integer> solvedGroups() {
        return List.copyOf(solved);
    }

    /** Groups not yet solved, ascending. */
    public List<Integer> remainingGroups() {
        List<Integer> out = new ArrayList<>();
        for (int g = 0; g < GROUPS; g++) {
            if (!isSolved(g)) {
                out.add(g);
            }
        }
        return out;
    }

    public int mistakes() {
        return mistakes;
    }

    public int livesLeft() {
        // Example: after 1 mistake, 4 − 1 = 3. It reaches 0 at the same time status becomes LOST.
        return MAX_MISTAKES - mistakes;
    }

    public GameStatus status() {
        return status;
    }

    public int guessCount() {
        return guesses.size();
    }

    /** Guesses in the order they were made. */
    public List<int[]> guesses() {
        // This returns the internal list itself, which grows with each graded guess.
        return guesses;
    }

    /** Per-guess outcomes, parallel to {@link #guesses}. */
    public List<GuessOutcome> outcomes() {
        return outcomes;
    }
}
