/*
 * Checks Connectle's rules directly, without the host: stats and streaks across a run of days, the
 * lives and repeat rules of one board, replaying a save, and the checks that refuse malformed
 * payloads. Every case builds its own objects, so the tests share no state and can run in any
 * order.
 */
package io.github.zendanix.dailies.connectle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.game.GameMode;
import io.github.zendanix.dailies.connectle.game.GameStatus;
import io.github.zendanix.dailies.connectle.game.GuessOutcome;
import io.github.zendanix.dailies.connectle.game.Puzzles;
import io.github.zendanix.dailies.connectle.net.GroupInfo;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.OpenGamePayload;
import io.github.zendanix.dailies.connectle.net.PayloadChecks;
import io.github.zendanix.dailies.connectle.net.StatsSnapshot;
import io.github.zendanix.dailies.connectle.server.PlayerRecord;
import io.github.zendanix.dailies.connectle.server.PlayerStats;
import io.github.zendanix.dailies.connectle.server.StoredGame;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Connectle's rules: grading, streaks, saves and the wire checks. */
class ConnectleRulesTest {

    /**
     * Days 100 and 101 build a streak of 2, day 103 skips a day and restarts it at 1, and the loss
     * on day 104 sets it to 0 while the best streak stays at 2.
     */
    @Test
    void aWinTheDayAfterTheLastWinExtendsTheStreakAndALossEndsIt() {
        // The middle argument is 0 on two of these three wins, and the snapshot's third number
        // counts exactly those two.
        PlayerStats stats = PlayerRecord.FRESH.stats()
                .afterDaily(true, 0, 100)
                .afterDaily(true, 2, 101)
                .afterDaily(true, 0, 103);
        assertEquals(new StatsSnapshot(3, 3, 2, 1, 2), stats.snapshot());
        // A loss still counts as played but adds no win, so the first two numbers become 4 and 3.
        stats = stats.afterDaily(false, 4, 104);
        assertEquals(new StatsSnapshot(4, 3, 2, 0, 2), stats.snapshot());
        // Day 105 follows a loss, not a win: the streak starts again.
        stats = stats.afterDaily(true, 1, 105).afterDaily(true, 3, 106).afterDaily(true, 0, 107);
        // Days 105 to 107 rebuild the streak to 3, which now equals the best; the middle arguments
        // 1, 3 and 0 add one more to the third number, taking it from 2 to 3.
        assertEquals(new StatsSnapshot(7, 6, 3, 3, 3), stats.snapshot());
        assertEquals(107, stats.lastWinDay());
    }

    @Test
    void repeatsAndSolvedTilesCostNoLifeAndFourMistakesLose() {
        // An identity layout puts every tile at its own index, so the tile numbers below can be
        // read as positions in puzzle 0.
        int[] identity = new int[ConnectleGame.TILES];
        for (int i = 0; i < ConnectleGame.TILES; i++) identity[i] = i;
        ConnectleGame game = new ConnectleGame(GameMode.DAILY, Puzzles.ALL.get(0), identity);
        // Three of tiles 0 to 3 plus tile 4 grades one away and costs a life.
        assertEquals(GuessOutcome.ONE_AWAY, game.submit(new int[] {0, 1, 2, 4}));
        // The same four tiles in another order count as a repeat, so they are refused and cost no
        // life.
        assertEquals(GuessOutcome.REJECTED, game.submit(new int[] {4, 2, 1, 0}));
        assertEquals(GuessOutcome.CORRECT, game.submit(new int[] {15, 14, 13, 12}));
        // Tile 12 sits in the group that was just solved, so this guess is refused as well.
        assertEquals(GuessOutcome.REJECTED, game.submit(new int[] {12, 0, 1, 2}));
        // Only the first one-away guess has cost a life so far.
        assertEquals(1, game.mistakes());
        assertEquals(GuessOutcome.WRONG, game.submit(new int[] {0, 1, 4, 5}));
        assertEquals(GuessOutcome.WRONG, game.submit(new int[] {0, 1, 8, 9}));
        // This is the fourth costly guess, and it ends the game as lost even though it was one
        // away.
        assertEquals(GuessOutcome.ONE_AWAY, game.submit(new int[] {8, 9, 10, 0}));
        assertEquals(GameStatus.LOST, game.status());
        assertEquals(GuessOutcome.REJECTED, game.submit(new int[] {0, 1, 2, 3}));
        // After the loss no further guess is taken, and only the group solved earlier is listed.
        assertEquals(List.of(3), game.solvedGroups());
    }

    @Test
    void aSaveHoldingAGuessTheGameRejectsIsDiscarded() {
        // The save starts from puzzle 0 and the layout for day 1, with no guesses yet.
        StoredGame stored = StoredGame.fresh(1L, Puzzles.ALL.get(0), ConnectleGame.layout(1L));
        assertNotNull(stored.withGuess(new int[] {0, 1, 2, 3}).rehydrate(GameMode.DAILY));
        // A guess that names tile 0 twice fails the replay, so the whole save comes back as null.
        assertNull(stored.withGuess(new int[] {0, 0, 1, 2}).rehydrate(GameMode.DAILY));
    }

    @Test
    void payloadChecksRefuseBadTilesOverlappingGroupsAndUnpairedHistory() {
        assertTrue(PayloadChecks.validTiles(new byte[] {0, 5, 9, 15}));
        // The checks refuse a repeated tile, a negative byte and a guess of three tiles.
        assertFalse(PayloadChecks.validTiles(new byte[] {0, 5, 5, 9}));
        assertFalse(PayloadChecks.validTiles(new byte[] {-16, 1, 2, 3}));
        assertFalse(PayloadChecks.validTiles(new byte[] {0, 1, 2}));

        GroupInfo a = new GroupInfo("A", (byte) 0, new byte[] {0, 1, 2, 3});
        GroupInfo overlap = new GroupInfo("B", (byte) 1, new byte[] {3, 4, 5, 6});
        GroupInfo badTier = new GroupInfo("C", (byte) 4, new byte[] {8, 9, 10, 11});
        assertTrue(PayloadChecks.validResult(result(a, List.of())));
        // The second group reuses tile 3 from the solved group, so the result is refused.
        assertFalse(PayloadChecks.validResult(result(a, List.of(overlap))));
        // A group whose tier byte is 4 is refused even when no group has been solved.
        assertFalse(PayloadChecks.validResult(result(GroupInfo.NONE, List.of(badTier))));

        List<String> tiles = Collections.nCopies(16, "minecraft:stone");
        List<byte[]> guesses = List.of(new byte[] {0, 1, 2, 3});
        assertTrue(PayloadChecks.validOpen(open(tiles, guesses, new byte[] {0})));
        // The outcomes have to pair one to one with the guesses, and a REJECTED outcome may not
        // appear among them.
        assertFalse(PayloadChecks.validOpen(open(tiles, guesses, new byte[] {})));
        assertFalse(PayloadChecks.validOpen(open(tiles, guesses, new byte[] {GuessOutcome.REJECTED.id()})));
        // A board with 15 tiles instead of 16 is refused.
        assertFalse(PayloadChecks.validOpen(open(tiles.subList(0, 15), guesses, new byte[] {0})));
    }

    /**
     * Fills every field that these checks do not look at with 0 or an empty value.
     */
    private static GuessResultPayload result(GroupInfo solved, List<GroupInfo> revealed) {
        return new GuessResultPayload((byte) 0, (byte) 0, solved, (byte) 0, (byte) 0, revealed, StatsSnapshot.EMPTY);
    }

    private static OpenGamePayload open(List<String> tiles, List<byte[]> guesses, byte[] outcomes) {
        return new OpenGamePayload((byte) 0, tiles, List.of(), guesses, outcomes, (byte) 0, (byte) 0, List.of(),
                20000L, StatsSnapshot.EMPTY);
    }
}
