// Stand-in for Minecraft's HolderLookup (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core;

/** Lookups of registry entries. */
public interface HolderLookup {

    /** The registries a recipe's result is read with. */
    interface Provider {}
}
