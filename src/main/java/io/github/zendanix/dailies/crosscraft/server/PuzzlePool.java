package io.github.zendanix.dailies.crosscraft.server;

import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.crosscraft.CrossCraft;
import io.github.zendanix.dailies.crosscraft.game.DailyPicker;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;
import io.github.zendanix.dailies.crosscraft.game.Puzzles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The day↔puzzle mapping seen by the server — rebuilt from {@link Puzzles#ALL}, leaving out puzzles
 * whose icon items don't exist in the running server's item registry.
 */
public final class PuzzlePool {
    private PuzzlePool() {
    }

    /** Every canonical slot, in index order; null = unavailable here (an icon item is missing). */
    private static Puzzle[] canonical = new Puzzle[0];
    /** The playable puzzles — the deal pool for practice games. */
    private static List<Puzzle> available = List.of();

    /** True when not a single puzzle is playable — nothing can be dealt from this pool. */
    public static boolean isEmpty() {
        // After a rebuild this is empty exactly when daily returns null for every day.
        return available.isEmpty();
    }

    public static int size() {
        return available.size();
    }

    /**
     * The puzzle dealt for a day: the canonical slot picked for it, or the next available slot when
     * that one is unavailable on this server; null when no slot is available.
     */
    public static Puzzle daily(long epochDay) {
        if (canonical.length == 0) {
            return null;
        }
        // The pick spans every canonical slot, not just the available ones, so days land on the
        // same slots as on a server with every item; a missing slot passes to the next.
        int start = DailyPicker.pickIndex(epochDay, canonical.length);
        for (int i = 0; i < canonical.length; i++) {
            // With 5 slots, start 3 and slot 3 missing, the order tried is 4, 0, 1, 2, 3.
            Puzzle puzzle = canonical[(start + i) % canonical.length];
            if (puzzle != null) {
                return puzzle;
            }
        }
        return null; // empty pool
    }

    /** A random puzzle for practice play, avoiding today's daily when possible. */
    public static Puzzle practice(Random rng, long today) {
        if (available.isEmpty()) {
            return null;
        }
        Puzzle todays = daily(today);
        // The tries are bounded at 32; a pool whose only puzzle is today's daily falls through to
        // the line below.
        for (int attempt = 0; attempt < 32; attempt++) {
            Puzzle pick = available.get(rng.nextInt(available.size()));
            if (todays == null || !pick.id().equals(todays.id())) {
                return pick;
            }
        }
        // This last pick may be today's daily.
        return available.get(rng.nextInt(available.size())); // tiny pool can't avoid the daily; take any
    }

    public static void rebuild() {
        // Same length and order as Puzzles.ALL, so slot indexes stay aligned with the day picker.
        Puzzle[] resolved = new Puzzle[Puzzles.ALL.size()];
        List<Puzzle> live = new ArrayList<>();
        int missing = 0;
        for (int i = 0; i < Puzzles.ALL.size(); i++) {
            Puzzle puzzle = Puzzles.ALL.get(i);
            String unknown = firstUnknownIcon(puzzle);
            if (unknown != null) {
                missing++;
                CrossCraft.LOGGER.warn("[CrossCraft] puzzle {} skipped: item {} does not exist in this game version",
                        puzzle.id(), unknown);
                continue;
            }
            resolved[i] = puzzle;
            live.add(puzzle);
        }
        // Both fields are replaced whole, never changed in place; a canonical slot is null exactly
        // when its puzzle is left out of available.
        canonical = resolved;
        available = List.copyOf(live);
        if (missing > 0) {
            CrossCraft.LOGGER.info("[CrossCraft] {} of {} puzzles unavailable here — those days will differ from a vanilla server",
                    missing, Puzzles.ALL.size());
        }
        CrossCraft.LOGGER.info("[CrossCraft] puzzle pool ready: {} puzzles", available.size());
    }

    /** First icon id that doesn't exist in the item registry, or null when the puzzle is playable. */
    private static String firstUnknownIcon(Puzzle puzzle) {
        for (String id : puzzle.icons()) {
            if (!ItemIds.exists(id)) {
                return id;
            }
        }
        return null;
    }
}
