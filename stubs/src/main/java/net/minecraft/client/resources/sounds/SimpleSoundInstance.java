// Stand-in for Minecraft's SimpleSoundInstance (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** A sound to play. */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;

    public SimpleSoundInstance(Identifier location) {
        this.location = location;
    }

    /** A menu sound: not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location());
    }

    @Override
    public Identifier getLocation() {
        return location;
    }
}
