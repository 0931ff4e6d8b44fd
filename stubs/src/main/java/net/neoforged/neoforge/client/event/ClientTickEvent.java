// Stand-in for NeoForge's ClientTickEvent (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on {@code NeoForge.EVENT_BUS} once per client tick. */
public abstract class ClientTickEvent extends Event {

    /** Posted at the end of the client tick. */
    public static class Post extends ClientTickEvent {
    }
}
