package io.github.zendanix.dailies.crosscraft;

import static io.github.zendanix.dailies.OnScreen.last;
import static io.github.zendanix.dailies.OnScreen.press;
import static io.github.zendanix.dailies.OnScreen.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import io.github.zendanix.dailies.crosscraft.game.DailyPicker;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;
import io.github.zendanix.dailies.crosscraft.game.Puzzles;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;
import io.github.zendanix.dailies.crosscraft.net.StatsSnapshot;
import io.github.zendanix.dailies.crosscraft.server.CrossCraftState;
import io.github.zendanix.dailies.crosscraft.server.PlayerRecord;
import io.github.zendanix.dailies.crosscraft.server.PuzzlePool;
import io.github.zendanix.dailies.crosscraft.server.StoredGame;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** CrossCraft, played through the stand-in host as a player would: commands, keys, clicks, chat. */
class CrossCraftTest {

    static final Pattern TEXT = Pattern.compile("text \"(.*)\" at (\\d+),(\\d+) color .*");
    /** The 4x4 pack grid SAND / ORES across, SNOW / DISC down. */
    static final String SAND = "SANDN##IORESW##C";

    @TempDir
    Path dir;
    ServerPlayer alex;

    void begin() {
        Host.start(dir);
        alex = Host.joinLocal("Alex");
    }

    @AfterEach
    void end() {
        Host.stop();
    }

    @Test
    void dailyEditsSyncsSavesChecksSolvesBroadcastsAndShares() {
        onlyGrid("sand-snow");
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        Host.run(alex, "/crosscraft");
        String date = LocalDate.ofEpochDay(DailyPicker.today()).toString();
        assertTrue(shows("Daily · " + date));

        // The first entry (1A) is selected: type, erase, move and retarget as the screen's keys say.
        Host.type("sa");
        Host.key(42, false);          // Backspace: the empty cell steps back and clears the A
        Host.key(80, false);          // Left: back to the S
        Host.key(44, false);          // Space: across -> down (1D)
        Host.key(81, false);          // Down: move along the grid
        Host.type("n");
        Host.key(82, false);          // Up: back onto the N
        Host.key(76, false);          // Delete: clears it in place
        Host.key(43, false);          // Tab: next entry, 2D
        Host.type("d");
        Host.key(43, true);           // Shift+Tab: back to 1D's first empty square
        Host.type("z");
        clickCell(3, 3);              // 2D's last square
        Host.type("c");
        String edited = "S  DZ##      ##C";
        Host.tick(29);
        assertEquals(SAND.replaceAll("[A-Z]", " "), daily(alex).entries());
        Host.tick(1);
        assertEquals(edited, daily(alex).entries());

        // Close saves what was typed since the last sync and the time so far; reopening resumes.
        clickCell(2, 1);
        Host.type("r");
        sleep(5);
        press("Close");
        assertTrue(Host.screen().contains("no screen"));
        String closed = "S  DZ##  R   ##C";
        assertEquals(closed, daily(alex).entries());
        assertTrue(daily(alex).elapsedMs() >= 5);
        Host.run(alex, "/crosscraft");
        assertEquals(closed, last(alex, OpenGamePayload.class).entries());

        // One wrong letter: the full grid stays open, Check marks it, mending it solves at once.
        for (int i = 0; i < 16; i++) {
            if (SAND.charAt(i) != Puzzle.BLACK) {
                clickCell(i / 4, i % 4);
                Host.type(i == 8 ? "x" : SAND.substring(i, i + 1));
            }
        }
        assertTrue(shows("Full, but"));
        press("Check");
        assertTrue(shows("1 wrong letter"));
        clickCell(2, 0);
        Host.type("o");
        assertTrue(shows("Solved in "));
        assertEquals(GameStatus.SOLVED.id(), daily(alex).status());
        StatsSnapshot stats = record(alex).stats().snapshot();
        assertEquals(List.of(1, 1, 0, 1), List.of(stats.played(), stats.wins(), stats.clean(), stats.currentStreak()));
        assertEquals(stats, last(alex, ResultPayload.class).stats());
        for (ServerPlayer p : List.of(alex, bob)) {
            assertTrue(Host.chat(p).stream().anyMatch(l -> l.startsWith("★ Alex solved today's CrossCraft in ")
                    && l.endsWith(" with 1 check.")), Host.chat(p).toString());
        }
        assertTrue(Minecraft.getInstance().sounds().stream().anyMatch(s -> s.contains("challenge_complete")));

        press("Times");
        assertTrue(shows("1. Alex"));
        press("Back");
        press("Share");
        String[] lines = Minecraft.getInstance().clipboard().split("\n");
        assertTrue(lines[0].startsWith("CrossCraft " + date + " · 4x4 · ") && lines[0].endsWith(" · 1 check"));
        // ORES: the O was checked wrong, so it shares yellow.
        assertEquals("\uD83D\uDFE8" + "\uD83D\uDFE9".repeat(3), lines[3]);
    }

    @Test
    void practiceResumesRevealsInTwoPressesDealsAnewAndNeverTouchesTheDaily() {
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        String daily = PuzzlePool.daily(DailyPicker.today()).id();
        Host.run(alex, "/crosscraft random");
        // The stand-in's 6 px letters cut the header short over a 3x3 grid.
        assertTrue(shows("Random P"));
        String id = practice().puzzleId();
        Host.type("q");
        Host.tick(30);
        Host.key(41, false);
        Host.run(alex, "/crosscraft random");
        assertEquals(id, practice().puzzleId());
        assertTrue(last(alex, OpenGamePayload.class).entries().contains("Q"));

        press("Reveal");
        assertEquals(GameStatus.IN_PROGRESS.id(), practice().status());
        press("Sure?");
        assertTrue(shows("Revealed"));
        assertEquals(GameStatus.REVEALED.id(), practice().status());
        assertTrue(Host.chat(alex).contains("Revealed. /crosscraft random new deals another."));
        assertTrue(Host.chat(bob).isEmpty());
        assertEquals(0, record(alex).stats().played());
        assertTrue(record(alex).daily().isEmpty());

        for (int i = 0; i < 20; i++) {
            // A player closes the board (Escape) before typing a command.
            Host.key(41, false);
            Host.run(alex, "/crosscraft random new");
            assertNotEquals(daily, practice().puzzleId());
            assertEquals(GameStatus.IN_PROGRESS.id(), practice().status());
        }
    }

    @Test
    void aJoiningPlayersNameIsKeptAndStoppingBanksRunningClocks() {
        begin();
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        assertEquals("Alex", record(alex).name());
        assertEquals("Bob", record(bob).name());
        Host.run(bob, "/crosscraft");
        sleep(20);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(Host.server()));
        assertTrue(daily(bob).elapsedMs() >= 20);
        // Banking keeps the clock running: a later flush adds the time since.
        sleep(20);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(Host.server()));
        assertTrue(daily(bob).elapsedMs() >= 40);
        Host.stop();

        begin();
        assertEquals("Bob", record(bob).name());
        assertTrue(daily(bob).elapsedMs() >= 40);
    }

    @Test
    void gridsWithMissingIconsAreSkippedAndAnEmptyPoolIsReported() {
        // The milk bucket is the 3x3 grid's only icon; its days roll onto the next grid.
        List<Integer> broken = new ArrayList<>();
        for (int i = 0; i < Puzzles.ALL.size(); i++) {
            if (Puzzles.ALL.get(i).icons().contains("minecraft:milk_bucket")) broken.add(i);
        }
        assertEquals(1, broken.size());
        Host.dropItems("minecraft:milk_bucket");
        begin();
        int n = Puzzles.ALL.size();
        for (long day = 0; day < 2 * n; day++) {
            int slot = DailyPicker.pickIndex(day, n);
            while (broken.contains(slot)) slot = (slot + 1) % n;
            assertEquals(Puzzles.ALL.get(slot).id(), PuzzlePool.daily(day).id());
        }
        assertEquals(n - 1, PuzzlePool.size());
        Host.run(alex, "/crosscraft");
        assertTrue(shows("Daily · "));
        Host.stop();

        for (Puzzle puzzle : Puzzles.ALL) Host.dropItems(puzzle.icons().get(0));
        begin();
        Host.run(alex, "/crosscraft random");
        assertTrue(Host.chat(alex).contains("No playable puzzles on this server — CrossCraft can't deal a grid."));
        assertTrue(Host.screen().contains("no screen"));
        Host.run(alex, "/mctgames");
        HubGameState row = last(alex, HubStatePayload.class).games().get(2);
        assertFalse(row.available());
        assertEquals("No playable grids on this server", row.reason());
    }

    // ---- helpers ----

    /** Leaves only {@code id} playable: every other grid loses an icon item. */
    static void onlyGrid(String id) {
        Puzzle keep = Puzzles.ALL.stream().filter(p -> p.id().equals(id)).findFirst().orElseThrow();
        for (Puzzle p : Puzzles.ALL) {
            if (p != keep) {
                Host.dropItems(p.icons().stream().filter(i -> !keep.icons().contains(i)).findFirst().orElseThrow());
            }
        }
    }

    static PlayerRecord record(ServerPlayer player) {
        return CrossCraftState.get(Host.server()).record(player.getUUID());
    }

    StoredGame practice() {
        return record(alex).random().orElseThrow();
    }

    static StoredGame daily(ServerPlayer player) {
        return record(player).daily().orElseThrow();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks square (r, c) of the open grid, found from where the "1" of the first entry is drawn. */
    static void clickCell(int r, int c) {
        for (String line : Host.screen()) {
            Matcher m = TEXT.matcher(line);
            if (m.matches() && m.group(1).equals("1")) {
                int cell = 28;
                Host.click(Integer.parseInt(m.group(2)) - 3 + c * cell + cell / 2,
                        Integer.parseInt(m.group(3)) - 2 + r * cell + cell / 2, 1, false);
                return;
            }
        }
        fail("no grid in " + Host.screen());
    }
}
