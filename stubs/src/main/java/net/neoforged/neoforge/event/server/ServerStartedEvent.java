// Stand-in for NeoForge's ServerStartedEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** The server has started. */
public class ServerStartedEvent extends ServerLifecycleEvent {

    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
