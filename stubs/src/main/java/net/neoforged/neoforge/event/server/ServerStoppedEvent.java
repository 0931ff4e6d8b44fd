// Stand-in for NeoForge's ServerStoppedEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** The server has stopped and saved. */
public class ServerStoppedEvent extends ServerLifecycleEvent {

    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
