// Stand-in for Minecraft's SimpleSoundInstance (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** A sound with a fixed volume and pitch. */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(Identifier location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A menu sound: not placed in the world, at a quarter volume. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location(), 0.25f, pitch);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location + " (volume " + volume + ", pitch " + pitch + ")";
    }
}
