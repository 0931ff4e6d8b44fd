// Stand-in for Minecraft's DataFixTypes (the real game can't be had here): only what MCTGames calls.
package net.minecraft.util.datafix;

/** Which data fixer upgrades a saved file; the stand-in host upgrades nothing. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
