// Stand-in for NeoForge's FMLPaths (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game folder and the folders in it. */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /** Host side: where the game folder is. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
