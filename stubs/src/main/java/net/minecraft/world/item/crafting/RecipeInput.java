// Stand-in for Minecraft's RecipeInput (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

/** What a recipe is matched against. */
public interface RecipeInput {}
