// Stand-in for NeoForge's Dist (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.api.distmarker;

/** Which side a class is loaded on. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
