/*
 * Checks CrossCraft's rules and its server-side refusals. The stats test works on PlayerStats
 * alone. The others start Host in the temp directory and send SyncPayload requests and commands
 * from modded, unmodded and standalone-mod clients. They read saved state through
 * CrossCraftTest.record, and the leaderboard is filled straight into CrossCraftState. end stops
 * the host after each test.
 */
package io.github.zendanix.dailies.crosscraft;

import static io.github.zendanix.dailies.OnScreen.last;
import static io.github.zendanix.dailies.crosscraft.CrossCraftTest.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.crosscraft.game.CrosswordGame;
import io.github.zendanix.dailies.crosscraft.game.DailyPicker;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;
import io.github.zendanix.dailies.crosscraft.game.Puzzles;
import io.github.zendanix.dailies.crosscraft.net.LeaderEntry;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;
import io.github.zendanix.dailies.crosscraft.net.StatsSnapshot;
import io.github.zendanix.dailies.crosscraft.net.SyncPayload;
import io.github.zendanix.dailies.crosscraft.server.CrossCraftState;
import io.github.zendanix.dailies.crosscraft.server.PlayerRecord;
import io.github.zendanix.dailies.crosscraft.server.PlayerStats;
import io.github.zendanix.dailies.crosscraft.server.PuzzlePool;
import io.github.zendanix.dailies.crosscraft.server.StoredGame;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** CrossCraft's rules: streaks and times, the server's refusals, the leaderboard. */
class CrossCraftRulesTest {

    @TempDir
    Path dir;

    @AfterEach
    void end() {
        Host.stop();
    }

    @Test
    void aSolveTheDayAfterTheLastExtendsTheStreakARevealEndsItAndTheBestTimeIsTheLowest() {
        // The arguments are solved, clean, time in ms and day; the snapshot holds played, wins,
        // clean, current streak, best streak and best time.
        PlayerStats stats = PlayerRecord.FRESH.stats()
                .afterDaily(true, true, 90_000, 100)
                .afterDaily(true, false, 60_000, 101)
                .afterDaily(true, true, 120_000, 103);
        // Days 100, 101 and 103: two clean solves, a streak of 2 broken by the gap at 102, and a
        // best time of 60 000.
        assertEquals(new StatsSnapshot(3, 3, 2, 1, 2, 60_000), stats.snapshot());
        // An unsolved day counts as played, sets the streak to 0 and leaves the best time alone
        // despite its 10 000 ms.
        stats = stats.afterDaily(false, false, 10_000, 104);
        assertEquals(new StatsSnapshot(4, 3, 2, 0, 2, 60_000), stats.snapshot());
        // Day 105 follows a reveal, not a solve: the streak starts again.
        stats = stats.afterDaily(true, false, 70_000, 105).afterDaily(true, false, 50_000, 106)
                .afterDaily(true, true, 80_000, 107);
        // Days 105 to 107 run unbroken, so the current and best streaks reach 3, and 50 000 is the
        // new lowest time.
        assertEquals(new StatsSnapshot(7, 6, 3, 3, 3, 50_000), stats.snapshot());
        assertEquals(107, stats.lastWinDay());
    }

    @Test
    void theServerRefusesStaleMalformedAndUnmoddedRequestsAndCountsAFinishOnce() {
        Host.start(dir);
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        // Mode 1 is practice; Bob has none, so he is told so and the request is refused.
        sync(bob, 1, SyncPayload.ACTION_SYNC, "");
        assertTrue(Host.chat(bob).contains("No practice game in progress — run /crosscraft random."));
        assertFalse(last(bob, ResultPayload.class).accepted());

        Host.run(bob, "/crosscraft");
        Puzzle puzzle = PuzzlePool.daily(DailyPicker.today());
        // An unfilled grid in the daily's shape: each '.' of the layout becomes the empty-cell
        // character.
        String blank = puzzle.layout().replace('.', CrosswordGame.EMPTY);
        // Mode 7 is neither daily nor practice and is refused.
        sync(bob, 7, SyncPayload.ACTION_CHECK, blank);
        assertFalse(last(bob, ResultPayload.class).accepted());
        // One character longer than the grid is refused.
        sync(bob, 0, SyncPayload.ACTION_SYNC, blank + " ");
        assertFalse(last(bob, ResultPayload.class).accepted());
        // Sending the full solution solves at once and returns the solution in the progress.
        sync(bob, 0, SyncPayload.ACTION_SYNC, puzzle.grid());
        ResultPayload solved = last(bob, ResultPayload.class);
        assertTrue(solved.accepted() && solved.justFinished());
        assertEquals(puzzle.grid(), solved.progress().solution());
        // A request after the finish is not a second finish, so played stays at 1.
        sync(bob, 0, SyncPayload.ACTION_CHECK, blank);
        assertFalse(last(bob, ResultPayload.class).justFinished());
        assertEquals(1, record(bob).stats().played());
        assertEquals(GameStatus.SOLVED.id(), record(bob).daily().orElseThrow().status());

        // Yesterday's grid takes no syncs.
        StoredGame today = record(bob).daily().orElseThrow();
        // Moves the saved daily back a day, keeping its puzzle and entries.
        CrossCraftState.get(Host.server()).put(bob.getUUID(), record(bob).withDaily(new StoredGame(today.day() - 1,
                today.puzzle(), today.entries(), 0, List.of(), List.of(), 0, 0)));
        sync(bob, 0, SyncPayload.ACTION_SYNC, blank);
        assertTrue(Host.chat(bob).contains("A new daily puzzle is available — run /crosscraft to open it."));

        // A practice save holding today's daily is replaced, never played on.
        CrossCraftState.get(Host.server()).put(bob.getUUID(), record(bob).withRandom(StoredGame.fresh(0, puzzle)));
        Host.run(bob, "/crosscraft random");
        assertTrue(Host.chat(bob).contains("Your practice puzzle became today's daily — dealing a new one."));
        assertNotEquals(puzzle.id(), record(bob).random().orElseThrow().puzzleId());

        // A client with no mod channels is told to install the mod.
        ServerPlayer vanilla = Host.join("Cleo", Host.NO_CHANNELS);
        Host.run(vanilla, "/crosscraft");
        assertTrue(Host.chat(vanilla).contains(
                "MCTGames must be installed on your client (same version as the server) to play."));
        // A client with only the crosscraft:open_game channel is told to replace the standalone
        // mod.
        ServerPlayer old = Host.join("Dee", Set.of(Identifier.fromNamespaceAndPath("crosscraft", "open_game")));
        Host.run(old, "/crosscraft");
        assertTrue(Host.chat(old).contains("You still have the standalone CrossCraft installed; "
                + "replace it with MCTGames (same version as the server)."));
    }

    @Test
    void theLeaderboardListsTodaysNamedSolversFastestFirstAndTheClientDropsAMalformedGrid() {
        Host.start(dir);
        ServerPlayer alex = Host.joinLocal("Alex");
        CrossCraftState state = CrossCraftState.get(Host.server());
        long today = DailyPicker.today();
        StoredGame fresh = StoredGame.fresh(today, Puzzles.ALL.get(0));
        // Each row holds name, time in ms, a count, day and a final value. The blank name, Cy
        // (whose final value differs) and Di (yesterday) are all left out of the board.
        Object[][] rows = {{"Ann", 5000L, 0, today, 1}, {"Ben", 3000L, 2, today, 1}, {"", 1000L, 0, today, 1},
                {"Cy", 2000L, 0, today, 2}, {"Di", 500L, 0, today - 1, 1}};
        for (Object[] row : rows) {
            state.put(UUID.randomUUID(), PlayerRecord.FRESH.withName((String) row[0]).withDaily(new StoredGame(
                    (long) row[3], fresh.puzzle(), fresh.entries(), (int) row[2], List.of(), List.of(),
                    (long) row[1], (int) row[4])));
        }
        // Fastest first: Ben at 3000 before Ann at 5000. Only Ann's entry has true, and her count
        // is 0 where Ben's is 2.
        assertEquals(List.of(new LeaderEntry("Ben", 3000, false), new LeaderEntry("Ann", 5000, true)),
                state.leaderboard(today, 8));
        // The limit cuts the board to one entry.
        assertEquals(1, state.leaderboard(today, 1).size());

        Host.run(alex, "/crosscraft");
        OpenGamePayload good = last(alex, OpenGamePayload.class);
        // Closing the screen first means any screen seen afterwards was opened by the payloads
        // below.
        Minecraft.getInstance().setScreen(null);
        // The same payload with the byte after the day set to 12; the client drops it and opens
        // nothing.
        Net.sendTo(alex, new OpenGamePayload(good.mode(), good.epochDay(), (byte) 12, good.layout(), good.entries(),
                good.clues(), good.progress(), good.stats(), good.leaders()));
        Host.pump();
        assertEquals(List.of("no screen"), Host.screen());
        // The unchanged payload does open the board.
        Net.sendTo(alex, good);
        Host.pump();
        assertTrue(Host.screen().get(0).contains("CrossCraftScreen"));
    }

    private static void sync(ServerPlayer player, int mode, byte action, String entries) {
        // Sent from the player's client; pump delivers it and any reply before the test reads
        // them.
        Host.client(player).send(new SyncPayload((byte) mode, action, entries));
        Host.pump();
    }
}
