// Stand-in for Minecraft's Recipe (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

/** A recipe of some kind. */
public interface Recipe<I extends RecipeInput> {}
