package io.github.zendanix.dailies.craftle.server;

import io.github.zendanix.dailies.craftle.Craftle;
import io.github.zendanix.dailies.craftle.game.DailyPicker;
import io.github.zendanix.dailies.craftle.game.Recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * The server's recipe collection: every shaped crafting recipe 3 wide and 3 tall, in recipe-id
 * order, vetted against the loaded item registry.
 *
 * <p>Two orderings are kept, as in Connectle's pool:
 * <ul>
 *   <li>The <b>canonical</b> list holds every 3x3 shaped recipe at its id-order index (null where
 *       a recipe names an item this game lacks). {@link DailyPicker#pickIndex(long, int)} maps
 *       dates onto THIS list, so skipping a recipe doesn't shift the dailies after it.</li>
 *   <li>The <b>available</b> list is the playable subset, used for practice games and for the
 *       palette's other items.</li>
 * </ul>
 */
public final class RecipePool {
    private RecipePool() {}

    /** 3x3 shaped recipes at their canonical index; null where one is unplayable here. */
    private static List<Recipe> canonical = List.of();
    /** Playable recipes only, in recipe-id order. */
    private static List<Recipe> available = List.of();
    /** Every item any playable recipe's ingredient accepts, distinct, in pool order. */
    private static List<String> items = List.of();

    public static boolean isEmpty() {
        return available.isEmpty();
    }

    /** The items the palette's other entries are drawn from. */
    public static List<String> items() {
        return items;
    }

    /**
     * The recipe a given epoch day is dealt, or null when none is playable. Walks forward through
     * the list (wrapping) from the date's slot, so a broken recipe rolls that day onto the next.
     */
    public static Recipe daily(long epochDay) {
        if (canonical.isEmpty()) return null;
        int start = DailyPicker.pickIndex(epochDay, canonical.size());
        for (int i = 0; i < canonical.size(); i++) {
            Recipe recipe = canonical.get((start + i) % canonical.size());
            if (recipe != null) return recipe;
        }
        return null;
    }

    /**
     * A practice recipe: a random playable one, retrying a bounded number of times to avoid
     * today's daily. Null when nothing is playable.
     */
    public static Recipe practice(Random rng, long today) {
        if (available.isEmpty()) return null;
        Recipe todays = daily(today);
        // Capped at 32 so the loop ends even when today's daily is the only playable recipe.
        for (int attempt = 0; attempt < 32; attempt++) {
            Recipe pick = available.get(rng.nextInt(available.size()));
            if (todays == null || !pick.id().equals(todays.id())) return pick;
        }
        // This fallback may return today's daily.
        return available.get(rng.nextInt(available.size()));
    }

    /** Re-reads the server's recipe manager; called at server start and on datapack reload. */
    public static void rebuild(MinecraftServer server) {
        List<RecipeHolder<?>> holders = new ArrayList<>(server.getRecipeManager().getRecipes());
        holders.sort(Comparator.comparing((RecipeHolder<?> h) -> h.id().identifier().toString()));
        List<Recipe> resolved = new ArrayList<>();
        List<Recipe> live = new ArrayList<>();
        int missing = 0;
        for (RecipeHolder<?> holder : holders) {
            if (!(holder.value() instanceof ShapedRecipe shaped)
                    || shaped.getWidth() != 3 || shaped.getHeight() != 3) {
                continue;
            }
            String id = holder.id().identifier().toString();
            Recipe recipe = toRecipe(id, shaped, server.registryAccess());
            // The slot is kept even when the recipe is skipped, so every date keeps its slot.
            resolved.add(recipe);
            if (recipe == null) {
                missing++;
                Craftle.LOGGER.warn("[Craftle] recipe {} skipped: it names an item this game version lacks", id);
                continue;
            }
            live.add(recipe);
        }
        List<String> pooled = new ArrayList<>();
        for (Recipe recipe : live) {
            for (String item : recipe.ingredientItems()) {
                if (!pooled.contains(item)) pooled.add(item);
            }
        }
        // Fields are replaced only after the whole manager is vetted.
        canonical = Collections.unmodifiableList(resolved);
        available = List.copyOf(live);
        items = List.copyOf(pooled);
        if (missing > 0) {
            Craftle.LOGGER.info("[Craftle] {} of {} recipes unavailable here — those days will differ from a vanilla server",
                    missing, resolved.size());
        }
        Craftle.LOGGER.info("[Craftle] recipe pool ready: {} recipes", available.size());
    }

    /** The recipe as plain data, or null when any of its items is air or unknown. */
    private static Recipe toRecipe(String id, ShapedRecipe shaped, HolderLookup.Provider registries) {
        List<Optional<Ingredient>> ingredients = shaped.getIngredients();
        if (ingredients.size() != Recipe.SLOTS) return null;
        List<List<String>> slots = new ArrayList<>(Recipe.SLOTS);
        for (Optional<Ingredient> ingredient : ingredients) {
            List<String> accepted = new ArrayList<>();
            if (ingredient.isPresent()) {
                List<ItemStack> stacks = ingredient.get().items().map(item -> new ItemStack(item.value())).toList();
                // An ingredient that accepts nothing here can never be matched.
                if (stacks.isEmpty()) return null;
                for (ItemStack stack : stacks) {
                    String item = itemId(stack);
                    if (item == null) return null;
                    if (!accepted.contains(item)) accepted.add(item);
                }
            }
            slots.add(accepted);
        }
        String result = itemId(shaped.getResultItem(registries));
        return result == null ? null : new Recipe(id, result, slots);
    }

    /** The stack's item id, or null when it is air (an id the registry lacks resolves to air). */
    private static String itemId(ItemStack stack) {
        if (stack.isEmpty()) return null;
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
