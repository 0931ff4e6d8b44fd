package io.github.zendanix.dailies.craftle.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.zendanix.dailies.craftle.Craftle;
import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of one player's game as plain data; the recipe and palette are stored with it, and the
 * guesses are replayed in order to rebuild the game.
 */
public record StoredGame(long day, StoredRecipe recipe, List<String> palette, List<List<Integer>> guesses) {

    public static final Codec<StoredGame> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("day").forGetter(StoredGame::day),
            StoredRecipe.CODEC.fieldOf("recipe").forGetter(StoredGame::recipe),
            Codec.STRING.listOf().fieldOf("palette").forGetter(StoredGame::palette),
            Codec.INT.listOf().listOf().fieldOf("guesses").forGetter(StoredGame::guesses)
    ).apply(i, StoredGame::new));

    /** The recipe itself, stored alongside the game so a changed datapack can't alter it. */
    public record StoredRecipe(String id, String result, List<List<String>> slots) {

        public static final Codec<StoredRecipe> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(StoredRecipe::id),
                Codec.STRING.fieldOf("result").forGetter(StoredRecipe::result),
                Codec.STRING.listOf().listOf().fieldOf("slots").forGetter(StoredRecipe::slots)
        ).apply(i, StoredRecipe::new));

        static StoredRecipe of(Recipe recipe) {
            return new StoredRecipe(recipe.id(), recipe.result(), recipe.slots());
        }

        Recipe toRecipe() {
            // Recipe's own checks throw IllegalArgumentException, which rehydrate turns into null.
            return new Recipe(id, result, slots);
        }
    }

    public static StoredGame fresh(long day, Recipe recipe, List<String> palette) {
        // A new game starts with no guesses.
        return new StoredGame(day, StoredRecipe.of(recipe), List.copyOf(palette), List.of());
    }

    public StoredGame withGuess(int[] cells) {
        // Copies the list, so this snapshot stays unchanged.
        List<List<Integer>> next = new ArrayList<>(guesses);
        next.add(box(cells));
        return new StoredGame(day, recipe, palette, List.copyOf(next));
    }

    /**
     * Rebuild a working game for {@code mode} and replay the stored guesses, or null if the saved
     * data can't be trusted (a bad recipe or palette, a guess the game rejects, etc).
     */
    public CraftleGame rehydrate(GameMode mode) {
        try {
            CraftleGame game = new CraftleGame(mode, recipe.toRecipe(), palette);
            for (List<Integer> guess : guesses) {
                // A stored guess the rules refuse means the save is not what was played.
                if (game.restoreGuess(unbox(guess)) == null) {
                    Craftle.LOGGER.warn("[Craftle] discarding a saved game with an invalid guess {}", guess);
                    return null;
                }
            }
            return game;
        } catch (RuntimeException e) {
            Craftle.LOGGER.warn("[Craftle] discarding a corrupt saved game ({})", e.getMessage());
            return null;
        }
    }

    private static List<Integer> box(int[] values) {
        List<Integer> out = new ArrayList<>(values.length);
        for (int v : values) {
            out.add(v);
        }
        return List.copyOf(out);
    }

    private static int[] unbox(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            // Auto-unboxing a null element throws NullPointerException, caught above.
            out[i] = values.get(i);
        }
        return out;
    }
}
