// Stand-in for Minecraft's Item (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

/** One kind of item; the stand-in keeps the id it was registered under. */
public class Item {

    private final Identifier id;

    public Item(Identifier id) {
        this.id = id;
    }

    /** Host side: the id this item was made for. */
    public Identifier id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
