// Stand-in for Minecraft's SoundManager (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays a sound by printing "[sound] id" and keeping the id, in order, for tests. */
public class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        String id = sound.getLocation().toString();
        played.add(id);
        Minecraft.output.accept("[sound] " + id);
    }

    /** The ids of every sound played so far, oldest first. */
    public List<String> played() {
        return List.copyOf(played);
    }
}
