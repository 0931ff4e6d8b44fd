/*
 * Boots the mod once for the whole class into a temporary game folder, keeping what it printed to
 * standard error, then each test starts a server in its own folder, joins players, runs commands,
 * presses keys and buttons, and checks the open client screen and the chat. OnScreen's shows and
 * press read and drive whatever screen is open, so each check depends on the screen left by the
 * step before it. The game folder, with its config, and the boot log are shared by every test,
 * while server and players are torn down after each one.
 */
package io.github.zendanix.dailies.hub;

import static io.github.zendanix.dailies.OnScreen.press;
import static io.github.zendanix.dailies.OnScreen.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendanix.dailies.connectle.client.ConnectleScreen;
import io.github.zendanix.dailies.connectle.server.ConnectleState;
import io.github.zendanix.dailies.connectle.server.PlayerRecord;
import io.github.zendanix.dailies.connectle.server.PlayerStats;
import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.DailyClock;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.craftle.client.CraftleScreen;
import io.github.zendanix.dailies.crosscraft.client.CrossCraftScreen;
import io.github.zendanix.dailies.hub.client.HubScreen;
import io.github.zendanix.dailies.hub.net.HubStatePayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** The hub, driven through the stand-in host as a player drives it. */
class HubTest {

    /**
     * Key code handed to Host.key for the hub key, which the sign-in message calls H; with no
     * screen open it opens the hub, and with the hub open it closes it.
     */
    private static final int KEY_H = 11;

    /** The game folder the mod booted in: where its config lives. */
    @TempDir
    static Path gameDir;
    /**
     * Holds what Host.boot wrote to standard error, so a test can look for the start-up message
     * after the real stream is back.
     */
    private static String bootLog;

    /**
     * A fresh folder per test, passed to Host.start, so saves from one test never reach the next;
     * only the static gameDir, which holds the config, carries over.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void boot() {
        // Set before booting so the mod's config resolves under gameDir; the contrast test later
        // reads config/dailies.json from there, not from dir.
        FMLPaths.setGameDir(gameDir);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped only for the boot and restored in the finally block, even if
        // Host.boot throws, so later test output is not swallowed.
        System.setErr(new PrintStream(log, true));
        try {
            Host.boot();
        } finally {
            System.setErr(err);
        }
        bootLog = log.toString();
    }

    @AfterEach
    void end() {
        // Stopping after each test lets the next Host.start begin with no server and no players
        // joined.
        Host.stop();
    }

    private static Minecraft client() {
        return Minecraft.getInstance();
    }

    @Test
    void loadingRegistersEverythingAndSaysReady() {
        // The whole log is the failure message, so a missing ready line shows what was printed
        // instead.
        assertTrue(bootLog.contains("[MCTGames] ready"), bootLog);
        Host.start(dir);
        assertTrue(Host.modChannels().contains(HubStatePayload.TYPE.id()));
        ServerPlayer dev = Host.joinLocal("Dev");
        for (String command : List.of("/mctgames", "/dailies", "/craftle", "/connectle", "/crosscraft")) {
            // Clearing the screen before each command makes the non-null check below prove that
            // this command opened a screen, not a leftover one.
            client().setScreen(null);
            // 1 is the count Host.run returns for a command that succeeded.
            assertEquals(1, Host.run(dev, command), command);
            assertTrue(client().screen != null, command);
        }
        client().setScreen(null);
        Host.key(KEY_H, false);
        assertTrue(client().screen instanceof HubScreen);
    }

    @Test
    void hubCommandShowsEveryGameAndRefusesWhoCannotSeeIt() {
        Host.start(dir);
        ServerPlayer dev = Host.joinLocal("Dev");
        assertEquals(1, Host.run(dev, "/mctgames"));
        assertTrue(client().screen instanceof HubScreen);
        for (String name : List.of("Craftle", "Connectle", "CrossCraft")) assertTrue(shows(name), name);
        assertTrue(shows("Not started"));
        assertTrue(shows("Streak 0"));
        assertTrue(shows("Next puzzles in "));
        // 6 is three games times one Play and one Practice button each, and every one of them must
        // be active.
        assertEquals(6, Host.screen().stream().filter(line -> line.matches("button \"(Play|Practice)\".* active")).count());
        HubStatePayload state = HubManager.state(dev);
        // Resends the server's own state but with version "0.1", so the client shows the version
        // mismatch line once Host.pump delivers it.
        Net.sendTo(dev, new HubStatePayload(state.epochDay(), state.secondsToReset(), "0.1", state.games()));
        Host.pump();
        assertTrue(shows("Server 0.1 / you "), "a server of another version");

        // A null source runs the command from the console, which gets 0 and a message rather than
        // a screen.
        assertEquals(0, Host.run(null, "/mctgames"));
        assertFalse(Host.console().isEmpty());
        // A player joining with no mod channels is told in chat to install the mod instead of
        // getting the hub.
        ServerPlayer vanilla = Host.join("Vanilla", Host.NO_CHANNELS);
        Host.run(vanilla, "/mctgames");
        assertTrue(Host.chat(vanilla).contains(
                "MCTGames must be installed on your client (same version as the server) to play."));
    }

    @Test
    void gameSubcommandsOpenThatGamesDaily() {
        Host.start(dir);
        ServerPlayer dev = Host.joinLocal("Dev");
        Host.run(dev, "/mctgames craftle");
        assertTrue(client().screen instanceof CraftleScreen && shows("Daily · "));
        Host.run(dev, "/dailies connectle");
        assertTrue(client().screen instanceof ConnectleScreen && shows("Daily · "));
        Host.run(dev, "/mctgames crosscraft");
        assertTrue(client().screen instanceof CrossCraftScreen && shows("Daily · "));
    }

    @Test
    void aStreakShowsWhileYesterdayOrTodayWasWonAndIsAtRiskUntilTodayEnds() {
        Host.start(dir);
        ServerPlayer dev = Host.joinLocal("Dev");
        long today = DailyClock.today();
        ConnectleState state = ConnectleState.get(Host.server());
        // The last stats field is yesterday's day: the streak still shows, marked at risk because
        // today is not yet won; two days back below, it is gone.
        state.put(dev.getUUID(), PlayerRecord.FRESH.withStats(new PlayerStats(5, 5, 5, 5, 5, today - 1)));
        Host.run(dev, "/mctgames");
        assertTrue(shows("Streak 5 · at risk"));
        state.put(dev.getUUID(), PlayerRecord.FRESH.withStats(new PlayerStats(5, 5, 5, 5, 5, today - 2)));
        // The hub is closed first so the command opens it afresh with the changed record.
        client().setScreen(null);
        Host.run(dev, "/mctgames");
        assertFalse(shows("Streak 5"), "a streak not extended yesterday or today is broken");
    }

    @Test
    void hubKeyAsksTheServerAndCopesWithSilenceAndNonsense() {
        Host.start(dir);
        // Every mod channel except the hub state one, so the client can ask but the server's
        // answer never arrives.
        Set<Identifier> noState = new HashSet<>(Host.modChannels());
        noState.remove(HubStatePayload.TYPE.id());
        ServerPlayer dev = Host.joinLocal("Dev", noState);
        Host.key(KEY_H, false);
        assertTrue(shows("Fetching today's puzzles..."));
        // 60 ticks pass with no reply, after which the hub gives up and says so.
        Host.tick(60);
        assertTrue(shows("No answer from the server."));
        Host.leave(dev);

        dev = Host.joinLocal("Dev");
        Host.key(KEY_H, false);
        assertTrue(shows("Daily · "));
        // Epoch day -1 with no games is a reply the client cannot read, and it says so instead of
        // opening a game list.
        Net.sendTo(dev, new HubStatePayload(-1L, 0L, "1", List.of()));
        Host.pump();
        assertTrue(shows("Unreadable reply. Check the server's version."));
        Host.key(KEY_H, false);
        assertNull(client().screen, "the hub key closes the hub");
        // A state the client did not ask for still opens the hub, even though the hub was just
        // closed.
        HubManager.sendState(dev);
        Host.pump();
        assertTrue(client().screen instanceof HubScreen, "an unasked state opens the hub");
        Host.leave(dev);

        // Joining with no channels makes the client treat the server as lacking the mod, so the
        // key gives only a chat line and no screen.
        dev = Host.joinLocal("Dev", Host.NO_CHANNELS);
        Host.key(KEY_H, false);
        assertNull(client().screen);
        assertTrue(Host.chat(dev).contains("MCTGames isn't installed on this server."));
    }

    @Test
    void hubButtonsOpenGamesAndSaveTheContrastSetting() throws Exception {
        Host.start(dir);
        ServerPlayer dev = Host.joinLocal("Dev");
        Host.run(dev, "/mctgames");
        // The index picks among buttons with the same label in game order, so 0 is Craftle, 1
        // Connectle and 2 CrossCraft, which the screen checks bear out.
        press("Play", 1);
        assertTrue(client().screen instanceof ConnectleScreen);
        client().setScreen(null); // as typing the command in chat does
        Host.run(dev, "/mctgames");
        press("Practice", 2);
        assertTrue(client().screen instanceof CrossCraftScreen);
        client().setScreen(null);
        Host.run(dev, "/mctgames");
        // Having started a practice game, the hub now offers to resume it.
        assertTrue(shows("Resume practice"));
        // The ? button opens the settings page holding the contrast toggle and a Back button.
        press("?", 0);
        boolean before = DailiesConfig.highContrast;
        // The toggle's label shows the current value, so it is built from the value read just
        // before.
        press("High Contrast: " + (before ? "ON" : "OFF"), 0);
        assertEquals(!before, DailiesConfig.highContrast);
        // The setting is saved under the shared gameDir set at boot, not under this test's world
        // folder.
        Path saved = gameDir.resolve("config/dailies.json");
        assertTrue(Files.readString(saved).contains("\"highContrast\":" + !before));
        press("Back", 0);
        press("Close", 0);
        assertNull(client().screen);
    }

    @Test
    void signInNudgeComesOnceADayAfterSixtyTicksAndSurvivesARestart() {
        Host.start(dir);
        ServerPlayer dev = Host.joinLocal("Dev");
        ServerPlayer vanilla = Host.join("Vanilla", Host.NO_CHANNELS);
        // 59 ticks after joining there is still no message; the 60th tick sends it, and the player
        // without the mod gets nothing.
        Host.tick(59);
        assertTrue(Host.chat(dev).isEmpty());
        Host.tick(1);
        assertEquals(List.of("Today's puzzles are waiting: Craftle, Connectle, CrossCraft — press H or /mctgames."),
                Host.chat(dev));
        assertTrue(Host.chat(vanilla).isEmpty());
        Host.stop();

        // Restarting over the same folder shows that the day of the nudge was saved with the
        // world, so 60 more ticks on the same day send nothing.
        Host.start(dir);
        dev = Host.joinLocal("Dev");
        Host.tick(60);
        assertTrue(Host.chat(dev).isEmpty(), "the notified day was saved");
    }
}
