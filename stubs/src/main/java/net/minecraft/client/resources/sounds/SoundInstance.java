// Stand-in for Minecraft's SoundInstance (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** A sound about to be played. */
public interface SoundInstance {
    Identifier getLocation();
}
