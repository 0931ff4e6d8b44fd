// Stand-in for Minecraft's CraftingInput (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

/** A crafting grid's contents. */
public final class CraftingInput implements RecipeInput {}
