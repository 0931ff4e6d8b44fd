package io.github.zendanix.dailies.connectle.server;

import io.github.zendanix.dailies.connectle.Connectle;
import io.github.zendanix.dailies.connectle.game.DailyPicker;
import io.github.zendanix.dailies.connectle.game.Puzzle;
import io.github.zendanix.dailies.connectle.game.Puzzles;
import io.github.zendanix.dailies.core.ItemIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The server's puzzle collection, vetted against the loaded registry.
 *
 * <p>Two orderings are kept:
 * <ul>
 *   <li>The <b>canonical</b> array holds every bundled puzzle at its bundle index (with nulls
 *       where a puzzle is unplayable here). {@link DailyPicker#pickIndex(long, int)} maps dates
 *       onto THIS array, so skipping a missing puzzle doesn't shift the dailies after it.</li>
 *   <li>The <b>available</b> list is the playable subset, used only for practice boards.</li>
 * </ul>
 * A puzzle is playable only if every one of its item ids exists in this game version.
 */
public final class PuzzlePool {
    private PuzzlePool() {}

    /** Bundled puzzles at their canonical index; null where a puzzle is unplayable on this server. */
    private static Puzzle[] canonical = new Puzzle[0];
    /** Playable puzzles only, in bundle order. */
    private static List<Puzzle> available = List.of();

    public static boolean isEmpty() {
        return available.isEmpty();
    }

    public static int size() {
        return available.size();
    }

    /**
     * The puzzle a given epoch day is dealt, or null when none is playable. Walks forward
     * through the array (wrapping) from the date's slot, so a broken puzzle rolls that day onto
     * the next intact one.
     */
    public static Puzzle daily(long epochDay) {
        // An empty bundle returns early, so pickIndex and the modulo never see a length of 0.
        if (canonical.length == 0) return null;
        // Index into the full canonical length, unplayable slots included, so every date keeps its
        // slot.
        int start = DailyPicker.pickIndex(epochDay, canonical.length);
        for (int i = 0; i < canonical.length; i++) {
            // Length 5, start 3 visits 3, 4, 0, 1, 2.
            Puzzle puzzle = canonical[(start + i) % canonical.length];
            if (puzzle != null) return puzzle;
        }
        // Every slot is null: nothing is playable.
        return null;
    }

    /**
     * A practice puzzle: a random playable one, retrying a bounded number of times to avoid
     * today's daily. Null when nothing is playable.
     */
    public static Puzzle practice(Random rng, long today) {
        if (available.isEmpty()) return null;
        // Computed once, outside the retry loop.
        Puzzle todays = daily(today);
        // Capped at 32 so the loop ends even when today's daily is the only playable puzzle.
        for (int attempt = 0; attempt < 32; attempt++) {
            Puzzle pick = available.get(rng.nextInt(available.size()));
            if (todays == null || !pick.id().equals(todays.id())) return pick;
        }
        // This fallback may return today's daily.
        return available.get(rng.nextInt(available.size()));
    }

    public static void rebuild() {
        // Sized to the whole bundle; skipped slots stay null so indices match the bundle.
        Puzzle[] resolved = new Puzzle[Puzzles.ALL.size()];
        List<Puzzle> live = new ArrayList<>();
        int missing = 0;
        for (int i = 0; i < Puzzles.ALL.size(); i++) {
            Puzzle puzzle = Puzzles.ALL.get(i);
            String unknown = firstUnknownItem(puzzle);
            if (unknown != null) {
                missing++;
                Connectle.LOGGER.warn("[Connectle] puzzle {} skipped: item {} does not exist in this game version",
                        puzzle.id(), unknown);
                continue;
            }
            resolved[i] = puzzle;
            live.add(puzzle);
        }
        // Both fields are replaced only after the whole bundle is vetted.
        canonical = resolved;
        // Immutable copy of the playable subset.
        available = List.copyOf(live);
        if (missing > 0) {
            Connectle.LOGGER.info("[Connectle] {} of {} puzzles unavailable here — those days will differ from a vanilla server",
                    missing, Puzzles.ALL.size());
        }
        Connectle.LOGGER.info("[Connectle] puzzle pool ready: {} puzzles", available.size());
    }

    /** The first of the puzzle's item ids that doesn't resolve in this registry, or null if all exist. */
    private static String firstUnknownItem(Puzzle puzzle) {
        // Stops at the first unresolved id; the warning names only that one.
        for (String id : puzzle.items()) {
            if (!ItemIds.exists(id)) return id;
        }
        return null;
    }
}
