// Stand-in for NeoForge's ServerLifecycleEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** A step of a server's life. */
public abstract class ServerLifecycleEvent extends Event {

    private final MinecraftServer server;

    protected ServerLifecycleEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
