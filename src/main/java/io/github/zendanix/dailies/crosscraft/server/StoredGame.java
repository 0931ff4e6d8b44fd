/*
 * Converts one CrossCraft game, together with the whole puzzle it is played on, to and from a form
 * that Mojang's Codec library can encode. The nested StoredPuzzle and StoredClue records copy the
 * live Puzzle and Clue field for field through their of and toX methods. StoredGame.of captures a
 * running CrosswordGame, and fresh does the same for a new daily game. rehydrate goes the other
 * way: it rebuilds the puzzle, restores the progress onto a new game under the caller's mode, and
 * returns null instead of throwing when the data will not load.
 */
package io.github.zendanix.dailies.crosscraft.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.crosscraft.CrossCraft;
import io.github.zendanix.dailies.crosscraft.game.Clue;
import io.github.zendanix.dailies.crosscraft.game.CrosswordGame;
import io.github.zendanix.dailies.crosscraft.game.GameMode;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-contained persisted form of one CrossCraft game, including its full puzzle. All fields
 * are plain primitives, strings and lists, so the Codec round-trips trivially.
 */
public record StoredGame(
        long day, StoredPuzzle puzzle,
        String entries, int checks,
        List<Integer> flagged, List<Integer> revealed,
        long elapsedMs, int status) {

    /**
     * The field names are the keys written to disk, so renaming one stops existing saves from
     * loading. Every field is required here, so a save missing any key fails to decode. status
     * holds the numeric GameStatus id and is range-checked only in rehydrate.
     */
    public static final Codec<StoredGame> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("day").forGetter(StoredGame::day),
            StoredPuzzle.CODEC.fieldOf("puzzle").forGetter(StoredGame::puzzle),
            Codec.STRING.fieldOf("entries").forGetter(StoredGame::entries),
            Codec.INT.fieldOf("checks").forGetter(StoredGame::checks),
            Codec.INT.listOf().fieldOf("flagged").forGetter(StoredGame::flagged),
            Codec.INT.listOf().fieldOf("revealed").forGetter(StoredGame::revealed),
            Codec.LONG.fieldOf("elapsedMs").forGetter(StoredGame::elapsedMs),
            Codec.INT.fieldOf("status").forGetter(StoredGame::status)
    ).apply(i, StoredGame::new));

    /** A puzzle clue, flattened to primitives for persistence. */
    public record StoredClue(
            int number, boolean down, int row, int col,
            String answer, String text, String icon) {

        /**
         * Only icon is optional; a clue saved without it decodes with an empty icon, while a
         * missing answer or text fails the whole decode.
         */
        public static final Codec<StoredClue> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("number").forGetter(StoredClue::number),
                Codec.BOOL.fieldOf("down").forGetter(StoredClue::down),
                Codec.INT.fieldOf("row").forGetter(StoredClue::row),
                Codec.INT.fieldOf("col").forGetter(StoredClue::col),
                Codec.STRING.fieldOf("answer").forGetter(StoredClue::answer),
                Codec.STRING.fieldOf("text").forGetter(StoredClue::text),
                Codec.STRING.optionalFieldOf("icon", "").forGetter(StoredClue::icon)
        ).apply(i, StoredClue::new));

        /**
         * Copies every Clue component in the order of the record's own components; toClue reverses
         * it exactly.
         */
        static StoredClue of(Clue c) {
            return new StoredClue(c.number(), c.down(), c.row(), c.col(),
                    c.answer(), c.text(), c.icon());
        }

        Clue toClue() {
            return new Clue(number, down, row, col, answer, text, icon);
        }
    }

    /** A puzzle, flattened to primitives for persistence. */
    public record StoredPuzzle(
            String id, int size, String grid,
            List<StoredClue> clues) {

        public static final Codec<StoredPuzzle> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(StoredPuzzle::id),
                Codec.INT.fieldOf("size").forGetter(StoredPuzzle::size),
                Codec.STRING.fieldOf("grid").forGetter(StoredPuzzle::grid),
                StoredClue.CODEC.listOf().fieldOf("clues").forGetter(StoredPuzzle::clues)
        ).apply(i, StoredPuzzle::new));

        /**
         * Clues keep their puzzle order, which toPuzzle relies on when it rebuilds them;
         * List.copyOf makes the stored list unmodifiable.
         */
        static StoredPuzzle of(Puzzle p) {
            List<StoredClue> out = new ArrayList<>(p.clues().size());
            for (Clue c : p.clues()) out.add(StoredClue.of(c));
            return new StoredPuzzle(p.id(), p.size(), p.grid(), List.copyOf(out));
        }

        /**
         * Builds a fresh mutable clue list on each call, so a stored puzzle can be rehydrated more
         * than once.
         */
        Puzzle toPuzzle() {
            List<Clue> out = new ArrayList<>(clues.size());
            for (StoredClue c : clues) out.add(c.toClue());
            return new Puzzle(id, size, grid, out);
        }
    }

    /** Captures a live game for persistence. */
    public static StoredGame of(long day, CrosswordGame game) {
        // The flagged and revealed cells are copied into lists, so later changes to the live game
        // do not reach this snapshot. The status is reduced to its numeric id.
        return new StoredGame(day, StoredPuzzle.of(game.puzzle()),
                game.entries(), game.checks(),
                List.copyOf(game.flaggedCells()), List.copyOf(game.revealedCells()),
                game.elapsedMs(), game.status().id());
    }

    /** A brand-new, untouched game on {@code puzzle}. */
    public static StoredGame fresh(long day, Puzzle puzzle) {
        // Always builds a DAILY-mode game, because the snapshot stores no mode; the mode is
        // supplied again when rehydrate is called.
        return of(day, new CrosswordGame(GameMode.DAILY, puzzle));
    }

    public String puzzleId() {
        return puzzle.id();
    }

    /**
     * Rebuilds a {@link CrosswordGame} from this snapshot under {@code mode}, or {@code null} if
     * the data is unusable.
     */
    public CrosswordGame rehydrate(GameMode mode) {
        try {
            // Out-of-range ids are rejected before byId is reached, and this return is not logged.
            // For example, status -1 returns null at once.
            if (status < 0 || status >= GameStatus.VALUES.length) return null;
            CrosswordGame game = new CrosswordGame(mode, puzzle.toPuzzle());
            game.restore(entries, checks, flagged, revealed, elapsedMs, GameStatus.byId(status));
            return game;
        } catch (RuntimeException e) {
            CrossCraft.LOGGER.warn("[CrossCraft] discarding a corrupt saved game ({})", e.getMessage());
            return null;
        }
    }
}
