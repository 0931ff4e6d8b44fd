/*
 * Plays Craftle end to end through Host: it starts a server in the temp directory, joins players,
 * runs commands and clicks the screen at pixel positions. It then reads back the payloads, chat,
 * clipboard, sounds and screen dump. begin must run before anything uses alex, and end stops the
 * host after each test. The expected answer comes from RecipePool.daily(DailyPicker.today()), so
 * the tests follow whichever recipe the day picks.
 */
package io.github.zendanix.dailies.craftle;

import static io.github.zendanix.dailies.OnScreen.last;
import static io.github.zendanix.dailies.OnScreen.press;
import static io.github.zendanix.dailies.OnScreen.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.craftle.game.DailyPicker;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.Recipe;
import io.github.zendanix.dailies.craftle.net.GuessPayload;
import io.github.zendanix.dailies.craftle.net.GuessResultPayload;
import io.github.zendanix.dailies.craftle.net.OpenGamePayload;
import io.github.zendanix.dailies.craftle.server.CraftleState;
import io.github.zendanix.dailies.craftle.server.PlayerRecord;
import io.github.zendanix.dailies.craftle.server.RecipePool;
import io.github.zendanix.dailies.craftle.server.StoredGame;
import io.github.zendanix.dailies.hub.net.HubStatePayload;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/** Craftle, played through the stand-in host as a player would: commands, clicks, chat. */
class CraftleTest {

    /**
     * JUnit gives each test a new directory; the restart test stops and starts the host on this
     * same one so that its saves carry over.
     */
    @TempDir
    Path dir;
    /**
     * Set by begin; the restart test replaces it after rejoining.
     */
    ServerPlayer alex;

    /**
     * The recipes are handed to Host before it starts, and the player joins only after the server
     * is up.
     */
    private void begin(String recipes) {
        Host.setRecipes(recipes);
        Host.start(dir);
        alex = Host.joinLocal("Alex");
    }

    @AfterEach
    void end() {
        Host.stop();
    }

    @Test
    void dailyWinIsShownSharedBroadcastAndCounted() {
        begin(null);
        // Bob joins with the mod's channels so that he receives the solve broadcast.
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        Host.run(alex, "/craftle");
        // today() is an epoch day, and ofEpochDay turns it into the ISO date that the header
        // shows.
        String date = LocalDate.ofEpochDay(DailyPicker.today()).toString();
        assertTrue(shows("Daily · " + date));
        OpenGamePayload open = last(alex, OpenGamePayload.class);
        assertEquals(18, open.palette().size());
        List<String> answer = RecipePool.daily(DailyPicker.today()).answer();
        // Every non-empty item of the answer is dealt on the palette, so place can find it.
        assertTrue(open.palette().containsAll(nonEmpty(answer)));

        // The first guess is the first palette item alone in the centre slot.
        place(open.palette(), single(open.palette().get(0)));
        press("Submit");
        assertTrue(shows("Guesses left: 9"));
        // The past guess's cell shows its hint colour around the item.
        int hint = last(alex, GuessResultPayload.class).hints()[4];
        assertEquals(new int[] {0xFF6AAA64, 0xFFC9B458, 0xFF787C7E}[hint],
                Minecraft.getInstance().render().getRGB(314, 44));
        // Submitting the unchanged grid again is refused as a repeat.
        press("Submit");
        assertTrue(shows("Already guessed!"));

        // Clear empties the grid before the answer is placed, so no item from the miss is left
        // over.
        press("Clear");
        place(open.palette(), answer);
        press("Submit");
        // The second accepted guess solves it, and the line names the result item by its display
        // name.
        assertTrue(shows("Solved in 2/10 · " + name(RecipePool.daily(DailyPicker.today()).result())));
        assertTrue(shows("Streak 1 · Best 1 · Won 1/1"));
        // Only Bob's chat is checked for the broadcast.
        assertTrue(Host.chat(bob).contains("★ Alex solved today's Craftle in 2/10!"));
        assertTrue(Minecraft.getInstance().sounds().stream().anyMatch(s -> s.contains("challenge_complete")));

        press("Share");
        String[] lines = Minecraft.getInstance().clipboard().split("\n");
        // The header gives the date and the guess count; the line at index 2 is one square
        // character repeated nine times.
        assertEquals("Craftle " + date + " 2/10", lines[0]);
        assertEquals("\uD83D\uDFE9".repeat(9), lines[2]);

        // Row 0 of the hub is Craftle, and its note repeats the solve count.
        Host.run(alex, "/mctgames");
        assertEquals("Solved in 2/10", last(alex, HubStatePayload.class).games().get(0).note());
    }

    @Test
    void tenMissesLoseAndShowTheAnswerAcrossARestart() {
        begin(null);
        Host.run(alex, "/craftle");
        List<String> palette = last(alex, OpenGamePayload.class).palette();
        // Ten misses, each a different palette item alone in the centre, so none is refused as a
        // repeat.
        for (int k = 0; k < 10; k++) {
            // After three guesses the server restarts; the reopened game must show 7 guesses left.
            if (k == 3) {
                // Progress survives the server going down.
                Host.stop();
                Host.start(dir);
                alex = Host.joinLocal("Alex");
                Host.run(alex, "/craftle");
                assertTrue(shows("Guesses left: 7"));
            }
            // Clear first, since the last guess's item would otherwise stay on the grid.
            press("Clear");
            place(palette, single(palette.get(k)));
            press("Submit");
            assertEquals(k == 9, !last(alex, GuessResultPayload.class).answer().isEmpty(), "the answer comes with the end");
        }
        assertTrue(shows("Out of guesses · it was " + name(RecipePool.daily(DailyPicker.today()).result())));
        assertTrue(shows("Won 0/1"));
        // The grid now shows the answer: its first filled slot's item is drawn in that slot.
        List<String> answer = RecipePool.daily(DailyPicker.today()).answer();
        // The answer's first filled slot; indexOf gives its position from 0 to 8.
        String first = nonEmpty(answer).get(0);
        int slot = answer.indexOf(first);
        // Grid cells start at (125, 46) and are 24 px apart, three to a row, so slot 4 is drawn at
        // (149, 70).
        assertTrue(Host.screen().contains("item \"" + name(first) + "\" at " + (125 + slot % 3 * 24) + ","
                + (46 + slot / 3 * 24) + " size 16"));
        assertTrue(Host.chat(alex).contains("Alex couldn't craft today's Craftle — all 10 guesses used."));
    }

    @Test
    void practiceResumesDealsAnewAvoidsTheDailyAndStaysPrivate() {
        begin(null);
        ServerPlayer bob = Host.join("Bob", Host.modChannels());
        String daily = RecipePool.daily(DailyPicker.today()).id();
        // The random mode has its own save, apart from the daily.
        Host.run(alex, "/craftle random");
        assertTrue(shows("Random Practice"));
        List<String> palette = last(alex, OpenGamePayload.class).palette();
        place(palette, single(palette.get(0)));
        press("Submit");
        // Running the command again resumes the practice game, so one guess is already used.
        Host.run(alex, "/craftle random");
        assertTrue(shows("Guesses left: 9"));
        // Each "new" deal starts over at 10 guesses and never deals today's daily recipe.
        for (int i = 0; i < 6; i++) {
            Host.run(alex, "/craftle random new");
            assertTrue(shows("Guesses left: 10"));
            assertNotEquals(daily, practice().recipe().id());
        }
        // The answer is read from the stored practice game and placed in one guess.
        place(last(alex, OpenGamePayload.class).palette(), practice().rehydrate(GameMode.RANDOM).recipe().answer());
        press("Submit");
        assertTrue(Host.chat(alex).contains("Solved in 1/10."));
        // Practice results stay in Alex's chat: Bob hears nothing and Alex's daily stats stay at
        // zero plays.
        assertTrue(Host.chat(bob).isEmpty());
        assertEquals(0, record().stats().played());
    }

    @Test
    void recipesWithMissingItemsAreLeftOutAndAnEmptyPoolIsReported() {
        // Each recipe rings the grid with one item; the broken one uses an item id that does not
        // resolve.
        String ok = recipe("minecraft:a_chest", "minecraft:oak_planks", "minecraft:chest");
        String broken = recipe("minecraft:b_gadget", "minecraft:no_such_item", "minecraft:chest");
        String other = recipe("minecraft:c_furnace", "minecraft:cobblestone", "minecraft:furnace");
        begin("[" + ok + "," + broken + "," + other + "]");
        // The broken recipe keeps its slot: its days roll onto the next recipe.
        for (long day = 0; day < 20; day++) {
            // pickIndex still spreads days over all three recipes; index 1 is the broken recipe
            // and rolls on to index 2, so the default arm covers both.
            String expected = switch (DailyPicker.pickIndex(day, 3)) {
                case 0 -> "minecraft:a_chest";
                default -> "minecraft:c_furnace";
            };
            assertEquals(expected, RecipePool.daily(day).id());
        }
        Host.run(alex, "/craftle");
        assertTrue(shows("Daily · "));
        Host.stop();

        begin("[" + broken + "]");
        Host.run(alex, "/craftle");
        // With only the broken recipe the pool is empty, so the command reports it and opens no
        // screen.
        assertTrue(Host.chat(alex).contains("No playable recipes on this server — Craftle can't deal a puzzle."));
        assertTrue(Host.screen().contains("no screen"));
        Host.run(alex, "/mctgames");
        // The hub's Craftle row turns unavailable and gives the same reason.
        var row = last(alex, HubStatePayload.class).games().get(0);
        assertFalse(row.available());
        assertEquals("No playable recipes on this server", row.reason());
    }

    @Test
    void theServerRefusesBadGuessesUncountedAndKeepsTheAnswerDuringPlay() {
        begin(null);
        Host.run(alex, "/craftle");
        OpenGamePayload open = last(alex, OpenGamePayload.class);
        // During play, the open payload carries neither the answer nor the result.
        assertTrue(open.answer().isEmpty() && open.result().isEmpty());
        // -1 marks an empty cell; 0, the first palette item, sits in the centre.
        byte[] miss = {-1, -1, -1, -1, 0, -1, -1, -1, -1};
        GuessResultPayload first = guess(alex, miss);
        // An accepted miss reveals nothing either.
        assertTrue(first.accepted() && first.answer().isEmpty() && first.result().isEmpty());
        assertFalse(guess(alex, miss).accepted());
        // A two-cell grid is refused.
        assertFalse(guess(alex, new byte[] {0, 1}).accepted());
        // Only the first guess was stored; the two refusals left the save alone.
        assertEquals(1, record().daily().get().guesses().size());
    }

    // ---- helpers ----

    private static GuessResultPayload guess(ServerPlayer player, byte[] cells) {
        // Mode 0 targets the daily game (its stored guesses are read back afterwards); pump runs
        // the exchange so that the reply has arrived before it is read.
        Host.client(player).send(new GuessPayload((byte) 0, cells));
        Host.pump();
        return last(player, GuessResultPayload.class);
    }

    private PlayerRecord record() {
        // Reads the server's saved record directly rather than what the client was sent.
        return CraftleState.get(Host.server()).record(alex.getUUID());
    }

    private StoredGame practice() {
        // Fails the test if Alex has no practice save.
        return record().random().orElseThrow();
    }

    private static String recipe(String id, String item, String result) {
        // Builds recipe JSON: a ring of eight copies of item around an empty centre.
        return "{\"id\": \"" + id + "\", \"pattern\": [\"###\", \"# #\", \"###\"], \"key\": {\"#\": [\"" + item
                + "\"]}, \"result\": \"" + result + "\"}";
    }

    private static String name(String id) {
        // The name the client shows for the item, as used in the screen and chat text.
        return new ItemStack(ItemIds.resolve(id)).getHoverName().getString();
    }

    private static List<String> nonEmpty(List<String> items) {
        return items.stream().filter(s -> !s.isEmpty()).toList();
    }

    /** A grid holding {@code item} in the centre slot only. */
    private static List<String> single(String item) {
        // Recipe.SLOTS empty strings; index 4 is the centre of the 3x3 grid.
        List<String> grid = new ArrayList<>(Collections.nCopies(Recipe.SLOTS, ""));
        grid.set(4, item);
        return grid;
    }

    /** Picks each item from the palette and places it on its grid slot (screen 480x270). */
    private static void place(List<String> palette, List<String> grid) {
        // Each item takes two clicks, palette first and grid cell second. The palette runs six to
        // a row at 20 px from (131, 130), and grid cells are 24 px apart from (133, 54). So
        // palette index 7 is clicked at (151, 150) and slot 5 at (181, 78).
        for (int slot = 0; slot < Recipe.SLOTS; slot++) {
            // Empty slots take no clicks.
            if (grid.get(slot).isEmpty()) continue;
            int i = palette.indexOf(grid.get(slot));
            Host.click(131 + i % 6 * 20, 130 + i / 6 * 20, 1, false);
            Host.click(133 + slot % 3 * 24, 54 + slot / 3 * 24, 1, false);
        }
    }
}
