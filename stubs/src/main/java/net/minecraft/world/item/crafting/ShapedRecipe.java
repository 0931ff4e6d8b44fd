// Stand-in for Minecraft's ShapedRecipe (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe with a fixed pattern: width*height slots, row-major, empty where nothing goes. */
public class ShapedRecipe implements CraftingRecipe {

    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final Identifier result;
    private final int count;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, Identifier result, int count) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.count = count;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    /** The crafted stack; air when the item registry lacks the result. */
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(result), count);
    }
}
