// Stand-in for Minecraft's RegistryAccess (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core;

/** A server's or client's registries. */
public interface RegistryAccess extends HolderLookup.Provider {

    RegistryAccess EMPTY = new RegistryAccess() {};
}
