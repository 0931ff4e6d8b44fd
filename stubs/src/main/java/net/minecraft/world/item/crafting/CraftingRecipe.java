// Stand-in for Minecraft's CraftingRecipe (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

/** A recipe made on a crafting grid. */
public interface CraftingRecipe extends Recipe<CraftingInput> {}
