// Stand-in for NeoForge's ServerStoppingEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** The server begins to stop; players are still online. */
public class ServerStoppingEvent extends ServerLifecycleEvent {

    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
