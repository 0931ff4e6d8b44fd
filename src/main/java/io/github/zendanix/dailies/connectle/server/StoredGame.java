/*
 * Saves one day's Connectle game as plain data that the Codec can encode: the day, a copy of the
 * puzzle, the tile layout order and every guess as a list of ints. fresh builds a record from a
 * live Puzzle and layout with no guesses. withGuess returns a new record with one more guess,
 * leaving the old one as it was. rehydrate runs the conversion backwards: it rebuilds the Puzzle,
 * checks the layout, creates a ConnectleGame and replays each stored guess through restoreGuess.
 * It gives back null on any failure. box and unbox convert between int arrays and unmodifiable
 * Integer lists.
 */
package io.github.zendanix.dailies.connectle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.connectle.Connectle;
import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.game.Difficulty;
import io.github.zendanix.dailies.connectle.game.GameMode;
import io.github.zendanix.dailies.connectle.game.Group;
import io.github.zendanix.dailies.connectle.game.Puzzle;

import java.util.ArrayList;
import java.util.List;

public record StoredGame(long day, StoredPuzzle puzzle, List<Integer> order, List<List<Integer>> guesses) {

    /**
     * The string keys here are the saved field names, and fieldOf requires each one when decoding,
     * so renaming a key stops older saved data from decoding.
     */
    public static final Codec<StoredGame> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("day").forGetter(StoredGame::day),
            StoredPuzzle.CODEC.fieldOf("puzzle").forGetter(StoredGame::puzzle),
            Codec.INT.listOf().fieldOf("order").forGetter(StoredGame::order),
            Codec.INT.listOf().listOf().fieldOf("guesses").forGetter(StoredGame::guesses)
    ).apply(i, StoredGame::new));

    /** One category, as plain data; only the difficulty id is checked when it is turned back into a {@link Group}. */
    public record StoredGroup(String title, int difficulty, List<String> items) {

        public static final Codec<StoredGroup> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("title").forGetter(StoredGroup::title),
                Codec.INT.fieldOf("difficulty").forGetter(StoredGroup::difficulty),
                Codec.STRING.listOf().fieldOf("items").forGetter(StoredGroup::items)
        ).apply(i, StoredGroup::new));

        /**
         * The difficulty is saved as its numeric id, and toGroup range-checks that id before
         * turning it back into a Difficulty.
         */
        static StoredGroup of(Group group) {
            return new StoredGroup(group.title(), group.difficulty().id(), group.itemIds());
        }

        Group toGroup() {
            // Saved data may hold any int, so an out-of-range id becomes an
            // IllegalArgumentException here, which rehydrate catches and turns into a null result.
            if (difficulty < 0 || difficulty >= Difficulty.VALUES.length) {
                throw new IllegalArgumentException("bad difficulty " + difficulty);
            }
            return new Group(title, Difficulty.byId(difficulty), items);
        }
    }

    /** The board itself, stored alongside the game. */
    public record StoredPuzzle(String id, List<StoredGroup> groups) {

        public static final Codec<StoredPuzzle> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(StoredPuzzle::id),
                StoredGroup.CODEC.listOf().fieldOf("groups").forGetter(StoredPuzzle::groups)
        ).apply(i, StoredPuzzle::new));

        static StoredPuzzle of(Puzzle puzzle) {
            List<StoredGroup> groups = new ArrayList<>(puzzle.groups().size());
            for (Group g : puzzle.groups()) {
                groups.add(StoredGroup.of(g));
            }
            // List.copyOf makes the stored group list unmodifiable, so the record cannot be
            // changed through the list it holds.
            return new StoredPuzzle(puzzle.id(), List.copyOf(groups));
        }

        Puzzle toPuzzle() {
            List<Group> groups = new ArrayList<>(this.groups.size());
            for (StoredGroup g : this.groups) {
                groups.add(g.toGroup());
            }
            return new Puzzle(id, groups);
        }
    }

    /**
     * box copies the array, so later writes to order do not reach the record; for example {2,0,1}
     * is stored as [2,0,1] with an empty guess list.
     */
    public static StoredGame fresh(long day, Puzzle puzzle, int[] order) {
        return new StoredGame(day, StoredPuzzle.of(puzzle), box(order), List.of());
    }

    public String puzzleId() {
        return puzzle.id();
    }

    /**
     * The whole guess list is copied on every call, so adding the nth guess costs n copies, and
     * the record it was called on keeps its shorter list.
     */
    public StoredGame withGuess(int[] guess) {
        List<List<Integer>> next = new ArrayList<>(guesses);
        next.add(box(guess));
        return new StoredGame(day, puzzle, order, List.copyOf(next));
    }

    /**
     * Rebuild a working game for {@code mode} and replay the stored guesses, or null if the saved
     * data can't be trusted (bad order, bad difficulty, a guess the game rejects, etc).
     */
    public ConnectleGame rehydrate(GameMode mode) {
        try {
            Puzzle live = puzzle.toPuzzle();
            // A null entry in a stored list would throw while unboxing, and the catch below
            // handles it.
            int[] layout = unbox(order);
            if (!ConnectleGame.isPermutation(layout)) {
                return null;
            }
            ConnectleGame game = new ConnectleGame(mode, live, layout);
            // Guesses are replayed in their stored order; if any one is rejected or throws, the
            // whole game is discarded, not just that guess.
            for (List<Integer> guess : guesses) {
                // A guess that is not counted gives null without a log line; only thrown
                // exceptions reach the warning below.
                if (!game.restoreGuess(unbox(guess)).counted()) return null;
            }
            return game;
        } catch (RuntimeException e) {
            // This catches bad difficulty ids from toGroup, null entries from unbox and anything
            // the ConnectleGame constructor or restoreGuess throws.
            Connectle.LOGGER.warn("[Connectle] discarding a corrupt saved game ({})", e.getMessage());
            return null;
        }
    }

    /**
     * For example {3,1} becomes the unmodifiable list [3,1], which keeps the record's lists
     * read-only.
     */
    private static List<Integer> box(int[] values) {
        List<Integer> out = new ArrayList<>(values.length);
        for (int v : values) {
            out.add(v);
        }
        return List.copyOf(out);
    }

    /**
     * This is the inverse of box: [3,1] becomes {3,1}, and the returned array is fresh, so callers
     * may change it freely.
     */
    private static int[] unbox(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }
}
