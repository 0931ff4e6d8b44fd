/*
 * Checks Craftle's rules with no server running: how CraftleGame grades and refuses guesses, how
 * the palette is dealt, how PlayerStats moves the streak, and how a StoredGame rehydrates and a
 * PlayerRecord decodes. Each test builds on the shared nine-slot RECIPE and four-item PALETTE. A
 * guess is an int array of palette indices, and its graded hints are compared with lists that
 * hints builds from letter codes.
 */
package io.github.zendanix.dailies.craftle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.GameStatus;
import io.github.zendanix.dailies.craftle.game.Hint;
import io.github.zendanix.dailies.craftle.game.Recipe;
import io.github.zendanix.dailies.craftle.server.PlayerRecord;
import io.github.zendanix.dailies.craftle.server.PlayerStats;
import io.github.zendanix.dailies.craftle.server.StoredGame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Craftle's rules: grading, rejections, the palette, streaks and restoring saves. */
class CraftleRulesTest {

    /**
     * A guess holds nine palette indices, with E in any cell left empty.
     */
    private static final int E = CraftleGame.EMPTY;
    /** Slot 0 takes A, slot 1 takes B or C; the rest is empty. */
    private static final Recipe RECIPE = new Recipe("test:r", "minecraft:chest", List.of(
            List.of("A"), List.of("B", "C"), List.of(), List.of(), List.of(), List.of(), List.of(), List.of(), List.of()));
    /**
     * Indices map A=0, B=1, C=2, D=3; no recipe slot accepts D, so D in slot 0 is a legal miss.
     */
    private static final List<String> PALETTE = List.of("A", "B", "C", "D");

    /**
     * A new daily game for each test, so the guess count and the repeated-guess check start empty.
     */
    private static CraftleGame game() {
        return new CraftleGame(GameMode.DAILY, RECIPE, PALETTE);
    }

    private static List<Hint> hints(String code) {
        List<Hint> out = new ArrayList<>();
        // One character per cell: 'C' gives CORRECT, 'P' gives PRESENT and any other letter gives
        // ABSENT, so "AP" becomes ABSENT, PRESENT.
        for (char c : code.toCharArray()) out.add(c == 'C' ? Hint.CORRECT : c == 'P' ? Hint.PRESENT : Hint.ABSENT);
        return out;
    }

    @Test
    void eachRecipeSlotIsMatchedOnceAndExactSlotsComeFirst() {
        CraftleGame game = game();
        // B twice: the one in slot 1 takes its own slot, so the other finds nothing left.
        assertEquals(hints("ACCCCCCCC"), game.submit(new int[] {1, 1, E, E, E, E, E, E, E}));
        // A three times, slot 0 left empty: one A pairs with slot 0, the others are absent.
        assertEquals(hints("APAACCCCC"), game.submit(new int[] {E, 0, 0, 0, E, E, E, E, E}));
        // Any item the ingredient accepts is correct; an empty slot where the recipe has one is not.
        assertEquals(hints("CCCCCCCCC"), game.submit(new int[] {0, 2, E, E, E, E, E, E, E}));
        // The third guess matches every slot, and guessCount counts all three graded guesses,
        // misses included.
        assertEquals(GameStatus.WON, game.status());
        assertEquals(3, game.guessCount());
    }

    @Test
    void malformedEmptyRepeatedAndLateGuessesAreRefusedUncounted() {
        CraftleGame game = game();
        // An all-empty grid is refused with null.
        assertNull(game.submit(new int[] {E, E, E, E, E, E, E, E, E}));
        // So is an array shorter than nine cells.
        assertNull(game.submit(new int[] {0, 1}));
        // Index 4 is past the end of the four-item palette.
        assertNull(game.submit(new int[] {4, E, E, E, E, E, E, E, E}));
        // A negative index other than E is refused, and so is a null array.
        assertNull(game.submit(new int[] {-2, E, E, E, E, E, E, E, E}));
        assertNull(game.submit(null));
        // D alone in slot 0 is legal, so it is graded.
        assertNotNull(game.submit(new int[] {3, E, E, E, E, E, E, E, E}));
        // The same grid again is refused as a repeat, and refusals leave guessCount at 1.
        assertNull(game.submit(new int[] {3, E, E, E, E, E, E, E, E}));
        assertEquals(1, game.guessCount());
        // A in slot 0 and B in slot 1 is the exact answer, so this guess wins.
        assertNotNull(game.submit(new int[] {0, 1, E, E, E, E, E, E, E}));
        assertNull(game.submit(new int[] {3, 3, E, E, E, E, E, E, E}), "the game is won");
        assertEquals(2, game.guessCount());
    }

    @Test
    void thePaletteHoldsTheAnswerAndDependsOnlyOnTheGenerator() {
        // 33 candidates: the recipe's A, B and C plus thirty fillers.
        List<String> pool = new ArrayList<>(List.of("A", "B", "C"));
        for (int i = 0; i < 30; i++) pool.add("item" + i);
        List<String> palette = CraftleGame.palette(RECIPE, pool, new Random(7));
        // The palette deals 18 distinct items.
        assertEquals(18, new HashSet<>(palette).size());
        // A and B must both be dealt; C, slot 1's other choice, is not required.
        assertTrue(palette.containsAll(List.of("A", "B")));
        // The same seed gives the same palette, with no other input involved.
        assertEquals(palette, CraftleGame.palette(RECIPE, pool, new Random(7)));
    }

    @Test
    void aWinTheDayAfterTheLastExtendsTheStreakAnyOtherStartsItALossEndsIt() {
        // Wins on days 10, 11 and 12 each follow the last win by one day, so the streak reaches 3.
        PlayerStats stats = PlayerStats.EMPTY.afterDaily(true, 10).afterDaily(true, 11).afterDaily(true, 12);
        assertEquals(3, stats.currentStreak());
        // Day 14 skips day 13, so the streak restarts at 1.
        stats = stats.afterDaily(true, 14);
        assertEquals(1, stats.currentStreak());
        // A loss sets the current streak to 0.
        stats = stats.afterDaily(false, 15);
        assertEquals(0, stats.currentStreak());
        stats = stats.afterDaily(true, 16);
        assertEquals(1, stats.currentStreak());
        // The best streak keeps the 3 from days 10 to 12.
        assertEquals(3, stats.maxStreak());
        // Six dailies were played, five of them won.
        assertEquals(6, stats.played());
        assertEquals(5, stats.wins());
        assertEquals(16, stats.lastWinDay());
    }

    @Test
    void unusableSavesRestoreAsNullAndOldRecordsDecode() {
        // A day-5 save holding one legal guess, D in slot 0.
        StoredGame good = StoredGame.fresh(5, RECIPE, PALETTE).withGuess(new int[] {3, E, E, E, E, E, E, E, E});
        // Rehydrating gives back a game whose count matches the one stored guess.
        assertEquals(1, good.rehydrate(GameMode.DAILY).guessCount());
        // A guess the rules refuse, a palette without the answer, a recipe short of slots.
        assertNull(good.withGuess(new int[] {E, E, E, E, E, E, E, E, E}).rehydrate(GameMode.DAILY));
        assertNull(new StoredGame(5, good.recipe(), List.of("A", "D"), List.of()).rehydrate(GameMode.DAILY));
        assertNull(new StoredGame(5, new StoredGame.StoredRecipe("x", "minecraft:chest", List.of(List.of("A"))),
                PALETTE, List.of()).rehydrate(GameMode.DAILY));

        // The JSON holds only stats.played, so every other field takes its default:
        // lastNotifiedDay -1 and no daily game.
        PlayerRecord old = PlayerRecord.CODEC.decode(JsonOps.INSTANCE,
                JsonParser.parseString("{\"stats\": {\"played\": 2}}")).result().orElseThrow().getFirst();
        assertEquals(-1L, old.lastNotifiedDay());
        assertEquals(2, old.stats().played());
        assertTrue(old.daily().isEmpty());
    }
}
