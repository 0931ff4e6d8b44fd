// Stand-in for Minecraft's SoundEvent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, named by its id. */
public record SoundEvent(Identifier location) {
}
