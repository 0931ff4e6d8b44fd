// Stand-in for NeoForge's NeoForge class (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game event bus: a real bus from the NeoForge event bus library. */
public final class NeoForge {

    private NeoForge() {}

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
