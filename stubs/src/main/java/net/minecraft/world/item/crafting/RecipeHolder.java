// Stand-in for Minecraft's RecipeHolder (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** A recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {}
