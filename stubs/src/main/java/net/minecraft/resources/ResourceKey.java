// Stand-in for Minecraft's ResourceKey (the real game can't be had here): only what MCTGames calls.
package net.minecraft.resources;

/** The id of an entry in the registry named {@code registry}. */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {}
