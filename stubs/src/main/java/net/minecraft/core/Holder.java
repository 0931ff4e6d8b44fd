// Stand-in for Minecraft's Holder (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core;

/** A reference to one registry entry. */
public interface Holder<T> {

    T value();
}
