/*
 * Derives one dashboard row per game from a player's saved records. It does this without changing
 * them. For each game it takes the player's record from the bundle, or a FRESH record when there
 * is none. Only today's daily game sets the status and the note. A practice game is sorted into
 * none, in progress or finished. The streak shown and the at-risk flag come from the stored stats,
 * and availability depends on whether that game's pool is empty. Craftle and Connectle rehydrate
 * their stored games to read progress. CrossCraft instead reads the raw stored fields, counting
 * letters and decoding the status id itself. HubManager uses these rows both for the dashboard
 * payload and to decide which games the sign-in notice lists.
 */
package io.github.zendanix.dailies.hub;

import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.server.PuzzlePool;
import io.github.zendanix.dailies.core.GameId;
import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.server.PlayerRecord;
import io.github.zendanix.dailies.craftle.server.PlayerStats;
import io.github.zendanix.dailies.craftle.server.RecipePool;
import io.github.zendanix.dailies.craftle.server.StoredGame;
import io.github.zendanix.dailies.crosscraft.game.CrosswordGame;
import io.github.zendanix.dailies.hub.net.HubGameState;
import io.github.zendanix.dailies.server.DailiesState;

/**
 * Builds the hub dashboard rows: today's status, note, shown streak and practice state for each
 * of the three games. It sends nothing; {@link HubManager} does that.
 */
final class GameStatus {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GameStatus() {}

    /**
     * The streak a row shows: a streak that wasn't extended yesterday or today counts as broken.
     */
    private static int shownStreak(long lastWinDay, int currentStreak, long today) {
        // With today = 100, a lastWinDay of 99 or 100 shows currentStreak, while a lastWinDay of
        // 98 shows 0, even if currentStreak still holds an older count.
        return lastWinDay >= today - 1 ? currentStreak : 0;
    }

    /** Yesterday's streak is still salvageable; only worth warning about once today risks it. */
    private static boolean atRisk(long lastWinDay, long today, HubStatus status) {
        // With today = 100 and lastWinDay = 99, this is true while today's status is NOT_STARTED
        // or IN_PROGRESS and false once it is WON or LOST. A lastWinDay of 100 is never at risk,
        // since today's win already extended the streak.
        return lastWinDay == today - 1 && !status.finished();
    }

    /**
     * One row. {@code practice} is 0 for no practice game, 1 for one in progress and 2 for a
     * finished or unreadable one.
     */
    private static HubGameState row(GameId game, HubStatus status, String note, int streak,
                                    boolean atRisk, byte practice,
                                    boolean available, String unavailableNote) {
        // The status travels as its byte id, and the arguments are passed in the order of
        // HubGameState's constructor.
        return new HubGameState(game.id(), status.id(), note, streak, atRisk,
                practice, available, unavailableNote);
    }

    /** Builds the dashboard row for one game. */
    static HubGameState of(GameId game, DailiesState.Bundle bundle, long today) {
        // The switch expression must cover every GameId, so adding a game fails to compile until
        // it gets a case here.
        return switch (game) {
            case CRAFTLE -> craftle(bundle, today);
            case CONNECTLE -> connectle(bundle, today);
            case CROSSCRAFT -> crosscraft(bundle, today);
        };
    }

    private static HubGameState craftle(DailiesState.Bundle bundle, long today) {
        // A player with no Craftle record yet gets the FRESH record, which produces a NOT_STARTED
        // row.
        PlayerRecord record = bundle.craftle().orElse(PlayerRecord.FRESH);

        // An abandoned game from a previous day is a blank line, not yesterday's result.
        HubStatus status = HubStatus.NOT_STARTED;
        String note = "";
        StoredGame stored = record.daily().orElse(null);
        if (stored != null && stored.day() == today) {
            CraftleGame live = stored.rehydrate(GameMode.DAILY);
            // A game that cannot be read, or one with zero guesses, stays NOT_STARTED with an
            // empty note, so the sign-in notice still lists it as waiting.
            if (live != null && live.guessCount() > 0) {
                int max = CraftleGame.MAX_GUESSES;
                status = switch (live.status()) {
                    case WON -> {
                        note = "Solved in " + live.guessCount() + "/" + max;
                        yield HubStatus.WON;
                    }
                    case LOST -> {
                        note = "Out of guesses";
                        yield HubStatus.LOST;
                    }
                    default -> {
                        note = live.guessCount() + "/" + max + " guesses";
                        yield HubStatus.IN_PROGRESS;
                    }
                };
            }
        }

        byte practice = HubGameState.PRACTICE_NONE;
        StoredGame random = record.random().orElse(null);
        if (random != null) {
            CraftleGame live = random.rehydrate(GameMode.RANDOM);
            // When rehydrate returns null, the practice game is marked PRACTICE_FINISHED rather
            // than in progress.
            practice = (live != null && !live.status().finished())
                    ? HubGameState.PRACTICE_IN_PROGRESS : HubGameState.PRACTICE_FINISHED;
        }

        PlayerStats stats = record.stats();
        // The unavailable note is filled in only when the recipe pool is empty; otherwise it is an
        // empty string.
        boolean available = !RecipePool.isEmpty();
        return row(GameId.CRAFTLE, status, note,
                shownStreak(stats.lastWinDay(), stats.currentStreak(), today),
                atRisk(stats.lastWinDay(), today, status),
                practice, available,
                available ? "" : "No playable recipes on this server");
    }

    private static HubGameState connectle(DailiesState.Bundle bundle, long today) {
        io.github.zendanix.dailies.connectle.server.PlayerRecord record =
                bundle.connectle().orElse(io.github.zendanix.dailies.connectle.server.PlayerRecord.FRESH);

        HubStatus status = HubStatus.NOT_STARTED;
        String note = "";
        io.github.zendanix.dailies.connectle.server.StoredGame stored =
                record.daily().orElse(null);
        if (stored != null && stored.day() == today) {
            ConnectleGame live = stored.rehydrate(
                    io.github.zendanix.dailies.connectle.game.GameMode.DAILY);
            if (live != null && live.guessCount() > 0) {
                int mistakes = live.mistakes();
                // With 0 mistakes this gives "flawless", with 1 "1 mistake", and with 3 "3
                // mistakes".
                String slips = mistakes == 0 ? "flawless"
                        : mistakes + (mistakes == 1 ? " mistake" : " mistakes");
                status = switch (live.status()) {
                    case WON -> {
                        note = "Solved · " + slips;
                        yield HubStatus.WON;
                    }
                    case LOST -> {
                        note = "Out of lives";
                        yield HubStatus.LOST;
                    }
                    default -> {
                        // The denominator is fixed at 4. Two solved groups with one mistake give
                        // "2/4 groups · 1 mistake".
                        note = live.solvedGroups().size() + "/4 groups · " + slips;
                        yield HubStatus.IN_PROGRESS;
                    }
                };
            }
        }

        byte practice = HubGameState.PRACTICE_NONE;
        io.github.zendanix.dailies.connectle.server.StoredGame random =
                record.random().orElse(null);
        if (random != null) {
            ConnectleGame live = random.rehydrate(
                    io.github.zendanix.dailies.connectle.game.GameMode.RANDOM);
            practice = (live != null && !live.status().finished())
                    ? HubGameState.PRACTICE_IN_PROGRESS : HubGameState.PRACTICE_FINISHED;
        }

        io.github.zendanix.dailies.connectle.server.PlayerStats stats = record.stats();
        boolean available = !PuzzlePool.isEmpty();
        return row(GameId.CONNECTLE, status, note,
                shownStreak(stats.lastWinDay(), stats.currentStreak(), today),
                atRisk(stats.lastWinDay(), today, status),
                practice, available,
                available ? "" : "No playable boards on this server");
    }

    private static HubGameState crosscraft(DailiesState.Bundle bundle, long today) {
        io.github.zendanix.dailies.crosscraft.server.PlayerRecord record =
                bundle.crosscraft().orElse(io.github.zendanix.dailies.crosscraft.server.PlayerRecord.FRESH);

        HubStatus status = HubStatus.NOT_STARTED;
        String note = "";
        io.github.zendanix.dailies.crosscraft.server.StoredGame stored =
                record.daily().orElse(null);
        // No rehydrate happens here; the hub reads the stored entries, checks, elapsed time and
        // status directly.
        if (stored != null && stored.day() == today) {
            int letters = 0;
            int cells = 0;
            // Each '#' is skipped and each space counts as an empty cell. The entries "AB#  " give
            // 4 cells and 2 letters.
            for (int i = 0; i < stored.entries().length(); i++) {
                char c = stored.entries().charAt(i);
                if (c == '#') continue;
                cells++;
                if (c != ' ') letters++;
            }
            // A status id outside VALUES is treated as IN_PROGRESS here instead of being rejected.
            io.github.zendanix.dailies.crosscraft.game.GameStatus saved =
                    stored.status() >= 0
                            && io.github.zendanix.dailies.crosscraft.game.GameStatus.VALUES.length > stored.status()
                            ? io.github.zendanix.dailies.crosscraft.game.GameStatus.byId(stored.status())
                            : io.github.zendanix.dailies.crosscraft.game.GameStatus.IN_PROGRESS;
            switch (saved) {
                case SOLVED -> {
                    status = HubStatus.WON;
                    // With 0 checks the note ends in " · clean", with 1 in " · 1 check", and with
                    // 4 in " · 4 checks", after the time from formatTime.
                    note = "Solved "
                            + CrosswordGame.formatTime(stored.elapsedMs())
                            + (stored.checks() == 0 ? " · clean"
                            : " · " + stored.checks() + (stored.checks() == 1 ? " check" : " checks"));
                }
                case REVEALED -> {
                    status = HubStatus.LOST;
                    note = "Revealed";
                }
                default -> {
                    // An in-progress grid with no letters typed keeps the NOT_STARTED status and
                    // the empty note.
                    if (letters > 0) {
                        status = HubStatus.IN_PROGRESS;
                        note = letters + "/" + cells + " letters · "
                                + CrosswordGame.formatTime(stored.elapsedMs());
                    }
                }
            }
        }

        byte practice = HubGameState.PRACTICE_NONE;
        io.github.zendanix.dailies.crosscraft.server.StoredGame random =
                record.random().orElse(null);
        if (random != null) {
            // Every status id other than IN_PROGRESS's counts as finished, including ids that are
            // out of range.
            boolean finished = random.status()
                    != io.github.zendanix.dailies.crosscraft.game.GameStatus.IN_PROGRESS.id();
            practice = finished ? HubGameState.PRACTICE_FINISHED : HubGameState.PRACTICE_IN_PROGRESS;
        }

        io.github.zendanix.dailies.crosscraft.server.PlayerStats stats = record.stats();
        // The unavailable note appears only when the CrossCraft pool is empty.
        boolean available = !io.github.zendanix.dailies.crosscraft.server.PuzzlePool.isEmpty();
        return row(GameId.CROSSCRAFT, status, note,
                shownStreak(stats.lastWinDay(), stats.currentStreak(), today),
                atRisk(stats.lastWinDay(), today, status),
                practice, available,
                available ? "" : "No playable grids on this server");
    }
}
