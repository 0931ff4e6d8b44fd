// Stand-in for Minecraft's ServerLevel (the real game can't be had here): only what MCTGames calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.SavedDataStorage;

/** The server's overworld: here only its server and its saved data. */
public class ServerLevel {

    private final MinecraftServer server;
    private final SavedDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, SavedDataStorage dataStorage) {
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }
}
