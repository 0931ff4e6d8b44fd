package io.github.zendanix.dailies.connectle;

import static io.github.zendanix.dailies.OnScreen.last;
import static io.github.zendanix.dailies.OnScreen.press;
import static io.github.zendanix.dailies.OnScreen.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import io.github.zendanix.dailies.connectle.game.DailyPicker;
import io.github.zendanix.dailies.connectle.game.GuessOutcome;
import io.github.zendanix.dailies.connectle.game.Puzzle;
import io.github.zendanix.dailies.connectle.game.Puzzles;
import io.github.zendanix.dailies.connectle.net.GuessPayload;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.StatsSnapshot;
import io.github.zendanix.dailies.connectle.server.ConnectleState;
import io.github.zendanix.dailies.connectle.server.PlayerRecord;
import io.github.zendanix.dailies.connectle.server.PuzzlePool;
import io.github.zendanix.dailies.connectle.server.StoredGame;
import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.hub.net.HubGameState;
import io.github.zendanix.dailies.hub.net.HubStatePayload;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** Connectle, played through the stand-in host as a player would: commands, clicks, chat. */
class ConnectleTest {

    /**
     * Matches a drawn item line and captures its name, its x and y position, and its size.
     */
    private static final Pattern ITEM = Pattern.compile("item \"(.*)\" at (\\d+),(\\d+) size (\\d+)");

    @TempDir
    Path dir;
    ServerPlayer alex;

    /**
     * Needs to be called before any host call. The test for missing items drops those items before
     * calling it, so the pool is built without them.
     */
    private void begin() {
        Host.start(dir);
        alex = Host.joinLocal("Alex");
    }

    @AfterEach
    void end() {
        Host.stop();
        // One test turns high contrast on through the help screen, and because the setting is
        // static it would otherwise stay on for the tests that run after it.
        DailiesConfig.highContrast = false;
    }

    @Test
    void dailyGradesSolvesWinsBroadcastsCountsAndShares() {
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        Host.run(alex, "/connectle");
        String date = LocalDate.ofEpochDay(DailyPicker.today()).toString();
        assertTrue(shows("Daily · " + date));
        // Board tiles are drawn at size 32, and a fresh board has all 16 of them.
        List<String> before = items(32);
        assertEquals(16, before.size());
        press("Shuffle");
        assertNotEquals(before, items(32));

        Puzzle puzzle = PuzzlePool.daily(DailyPicker.today());
        List<String> a = puzzle.group(0).itemIds();
        List<String> b = puzzle.group(1).itemIds();
        // Three tiles from group 0 and one from group 1 make the one-away case.
        pick(a.get(0), a.get(1), a.get(2), b.get(0));
        press("Submit");
        assertTrue(shows("One away!"));
        // Submitting the same selection a second time is a repeat, so the guess is refused with a
        // message instead of being graded.
        press("Submit");
        assertTrue(shows("Already guessed!"));
        press("Clear");
        // Two tiles from each group is a plain miss and costs a second life.
        pick(a.get(0), a.get(1), b.get(0), b.get(1));
        press("Submit");
        assertTrue(shows("Not quite."));
        press("Clear");
        for (int g = 0; g < 4; g++) {
            pick(puzzle.group(g).itemIds().toArray(String[]::new));
            press("Submit");
            assertTrue(shows(puzzle.group(g).title()));
            // Each solve takes four tiles off the board, leaving 12, 8, 4 and then 0.
            assertEquals(12 - 4 * g, items(32).size());
        }
        // Only the one-away guess and the plain miss cost a life; the repeat did not.
        assertTrue(shows("Solved with 2 mistakes"));
        // The stats line is fitted to the grid's width; the whole snapshot comes with the result.
        assertTrue(shows("Streak 1 · Best 1 · Won 1/"));
        assertEquals(new StatsSnapshot(1, 1, 0, 1, 1), last(alex, GuessResultPayload.class).stats());
        String broadcast = "★ Alex solved today's Connectle with 2 mistakes!";
        assertTrue(Host.chat(alex).contains(broadcast));
        assertTrue(Host.chat(bob).contains(broadcast));
        assertTrue(Minecraft.getInstance().sounds().stream().anyMatch(s -> s.contains("challenge_complete")));

        // There are 7 lines: the header and one line for each of the six graded guesses, which are
        // two misses and four solves.
        press("Share");
        String[] lines = Minecraft.getInstance().clipboard().split("\n");
        assertEquals("Connectle " + date + " — 2 mistakes", lines[0]);
        assertEquals(7, lines.length);
        // The one-away guess: three yellow squares and one green (in board order, so sorted here).
        assertEquals(List.of("\uD83D\uDFE8", "\uD83D\uDFE8", "\uD83D\uDFE8", "\uD83D\uDFE9"),
                lines[1].codePoints().mapToObj(Character::toString).sorted().toList());

        // View of the finished daily: it reopens finished, with Share in place of Submit.
        Host.run(alex, "/connectle");
        // Running the command again opens the board that was saved as finished.
        assertTrue(shows("Solved with 2 mistakes"));
        press("Share");
        // Viewing announces nothing again.
        assertEquals(1, Host.chat(bob).stream().filter(broadcast::equals).count());

        // Opens the help screen, turns high contrast on and goes back to the board.
        press("?");
        assertTrue(shows("How to Play"));
        press("High Contrast: OFF");
        assertTrue(DailiesConfig.highContrast);
        press("Back");
        // High contrast marks each banner with its tier number as well as its colour.
        assertTrue(Host.screen().stream().anyMatch(l -> l.startsWith("text \"4\" at")));
    }

    @Test
    void practiceResumesDealsAnewNeverTheDailyAndStaysPrivate() {
        // Bob joins only to show that practice games send him nothing.
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        String daily = PuzzlePool.daily(DailyPicker.today()).id();
        Host.run(alex, "/connectle random");
        assertTrue(shows("Random Practice"));
        // One miss followed by a resume shows that guess again as 4 past-guess cells at size 12.
        miss(0, 1, 0, 1);
        Host.run(alex, "/connectle random");
        assertEquals(4, items(12).size());
        // Twenty fresh deals each start empty and never deal the daily puzzle's id.
        for (int i = 0; i < 20; i++) {
            Host.run(alex, "/connectle random new");
            assertEquals(0, items(12).size());
            assertNotEquals(daily, practice().puzzleId());
        }
        // The four misses use different pairs of items, so none of them counts as a repeat, and
        // the fourth one ends the game.
        miss(0, 1, 0, 1);
        miss(0, 2, 0, 2);
        miss(0, 3, 0, 3);
        miss(1, 2, 1, 2);
        assertTrue(shows("Out of lives!"));
        assertTrue(shows("/connectle random new"));
        assertTrue(Host.chat(alex).stream().anyMatch(l -> l.startsWith("Out of lives — the groups were: ")));
        assertTrue(Host.chat(bob).isEmpty());
        // A lost practice game leaves the player's stats untouched.
        assertEquals(0, record(alex).stats().played());
    }

    @Test
    void puzzlesWithMissingItemsAreSkippedAndAnEmptyPoolIsReported() {
        // minecraft:egg sits in two bundled puzzles; their days roll onto the next puzzle.
        List<Integer> broken = new ArrayList<>();
        for (int i = 0; i < Puzzles.ALL.size(); i++) {
            if (Puzzles.ALL.get(i).items().contains("minecraft:egg")) broken.add(i);
        }
        // The test depends on the bundled puzzle list, which has exactly two puzzles containing
        // minecraft:egg.
        assertEquals(2, broken.size());
        Host.dropItems("minecraft:egg");
        begin();
        int n = Puzzles.ALL.size();
        // Over two full cycles, each day's slot moves forward past any broken puzzle, wrapping
        // around at the end of the list.
        for (long day = 0; day < 2 * n; day++) {
            int slot = DailyPicker.pickIndex(day, n);
            while (broken.contains(slot)) slot = (slot + 1) % n;
            assertEquals(Puzzles.ALL.get(slot).id(), PuzzlePool.daily(day).id());
        }
        Host.run(alex, "/connectle");
        assertTrue(shows("Daily · "));
        Host.stop();

        // Dropping the first item of every puzzle leaves no puzzle the server can play.
        for (Puzzle puzzle : Puzzles.ALL) Host.dropItems(puzzle.items().get(0));
        begin();
        Host.run(alex, "/connectle random");
        assertTrue(Host.chat(alex).contains("No playable puzzles on this server — Connectle can't deal a board."));
        assertTrue(Host.screen().contains("no screen"));
        Host.run(alex, "/mctgames");
        // The hub's row at index 1 reports that nothing is available, and gives the reason.
        HubGameState row = last(alex, HubStatePayload.class).games().get(1);
        assertFalse(row.available());
        assertEquals("No playable boards on this server", row.reason());
    }

    @Test
    void theServerRefusesMalformedStaleAndUnaskedGuesses() {
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        // Mode byte 1 asks for a practice game, and Bob has none yet.
        assertEquals(GuessOutcome.REJECTED, guess(bob, (byte) 1, 0, 1, 2, 3));
        assertTrue(Host.chat(bob).contains("No practice game in progress — run /connectle random."));
        Host.run(bob, "/connectle");
        // An unknown mode, a repeated tile and tile 16 are each refused, and none of them is
        // saved.
        assertEquals(GuessOutcome.REJECTED, guess(bob, (byte) 7, 0, 1, 2, 3));
        assertEquals(GuessOutcome.REJECTED, guess(bob, (byte) 0, 0, 1, 1, 2));
        assertEquals(GuessOutcome.REJECTED, guess(bob, (byte) 0, 0, 1, 2, 16));
        assertTrue(record(bob).daily().orElseThrow().guesses().isEmpty());

        // Yesterday's board takes no guesses.
        StoredGame today = record(bob).daily().orElseThrow();
        // Puts the daily back one day in the saved record, so that the next guess is aimed at a
        // board that has gone stale.
        ConnectleState.get(Host.server()).put(bob.getUUID(), record(bob).withDaily(
                new StoredGame(today.day() - 1, today.puzzle(), today.order(), today.guesses())));
        assertEquals(GuessOutcome.REJECTED, guess(bob, (byte) 0, 0, 1, 2, 3));
        assertTrue(Host.chat(bob).contains("A new daily puzzle is available — run /connectle to open it."));

        // A client without the mod is told so instead of getting a board.
        ServerPlayer vanilla = Host.join("Cleo", Host.NO_CHANNELS);
        Host.run(vanilla, "/connectle");
        assertTrue(Host.chat(vanilla).contains(
                "MCTGames must be installed on your client (same version as the server) to play."));
    }

    // ---- helpers ----

    private static GuessOutcome guess(ServerPlayer player, byte mode, int... tiles) {
        // Each tile index is sent as one byte.
        byte[] bytes = new byte[tiles.length];
        for (int i = 0; i < tiles.length; i++) bytes[i] = (byte) tiles[i];
        Host.client(player).send(new GuessPayload(mode, bytes));
        // Runs the server so that it handles the payload before the reply is read.
        Host.pump();
        return GuessOutcome.byId(last(player, GuessResultPayload.class).outcome());
    }

    private static PlayerRecord record(ServerPlayer player) {
        return ConnectleState.get(Host.server()).record(player.getUUID());
    }

    private StoredGame practice() {
        return record(alex).random().orElseThrow();
    }

    /** A practice guess of two items from each of two groups: never a solve. */
    private void miss(int i, int j, int k, int l) {
        // Item i and item j of group 0 together with item k and item l of group 1 can never make
        // up a single group.
        List<StoredGame.StoredGroup> groups = practice().puzzle().groups();
        pick(groups.get(0).items().get(i), groups.get(0).items().get(j),
                groups.get(1).items().get(k), groups.get(1).items().get(l));
        press("Submit");
        // Clears the selection so that the next pick starts from nothing.
        press("Clear");
    }

    /** The items drawn at {@code size}: 32 for board tiles, 12 for the past-guess cells. */
    private static List<String> items(int size) {
        // Filters by the drawn size, so board tiles and past-guess cells are never counted
        // together.
        return Host.screen().stream().filter(l -> l.startsWith("item ") && l.endsWith(" size " + size)).toList();
    }

    /** Left-clicks the board tile showing each item. */
    private static void pick(String... ids) {
        for (String id : ids) {
            // The screen lists tiles by their display name, so each id is turned into the name
            // shown when hovering over it.
            String name = new ItemStack(ItemIds.resolve(id)).getHoverName().getString();
            Matcher hit = null;
            for (String line : items(32)) {
                Matcher m = ITEM.matcher(line);
                // When several tiles show the same name, the last one drawn is used.
                if (m.matches() && m.group(1).equals(name)) hit = m;
            }
            if (hit == null) fail("no tile " + name + " in " + Host.screen());
            // Clicks 8 pixels into the tile from its top-left corner, so the click lands inside
            // that tile.
            Host.click(Integer.parseInt(hit.group(2)) + 8, Integer.parseInt(hit.group(3)) + 8, 1, false);
        }
    }
}
