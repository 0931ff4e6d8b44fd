// Stand-in for Minecraft's ItemStack (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** A count of one item. Air, or a count below one, is empty. */
public final class ItemStack {

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? BuiltInRegistries.ITEM.getValue(null) : item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? BuiltInRegistries.ITEM.getValue(null) : item;
    }

    public boolean isEmpty() {
        return count <= 0 || item.id().equals(BuiltInRegistries.ITEM.getDefaultKey());
    }

    /** A name made from the id: {@code minecraft:oak_planks} gives "Oak Planks". */
    public Component getHoverName() {
        StringBuilder name = new StringBuilder();
        for (String word : item.id().getPath().replace('/', '_').split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
