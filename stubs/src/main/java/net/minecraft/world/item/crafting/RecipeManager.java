// Stand-in for Minecraft's RecipeManager (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

/** The server's recipes. */
public class RecipeManager {

    private final List<RecipeHolder<?>> recipes;

    public RecipeManager(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
