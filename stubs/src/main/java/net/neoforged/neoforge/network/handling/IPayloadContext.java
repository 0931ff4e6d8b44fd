// Stand-in for NeoForge's IPayloadContext (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload came in: the player on this side, and the way onto the game thread. */
public interface IPayloadContext {

    /** The sending player on the server, the local player on the client. */
    Player player();

    /** Runs {@code task} on the game thread. */
    void enqueueWork(Runnable task);
}
