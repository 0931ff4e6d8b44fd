// Stand-in for Minecraft's SavedData (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.level.saveddata;

/** World data kept in a file; written on save when marked dirty. */
public abstract class SavedData {

    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
