// Stand-in for Minecraft's Ingredient (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** The items one recipe slot accepts, in the order the recipe lists them. */
public final class Ingredient {

    private final List<Identifier> items;

    public Ingredient(List<Identifier> items) {
        this.items = List.copyOf(items);
    }

    /** One stack per listed item; an id the item registry lacks gives air. */
    public ItemStack[] getItems() {
        return items.stream().map(id -> new ItemStack(BuiltInRegistries.ITEM.getValue(id))).toArray(ItemStack[]::new);
    }

    public boolean test(ItemStack stack) {
        for (ItemStack accepted : getItems()) {
            if (!accepted.isEmpty() && accepted.getItem() == stack.getItem()) return true;
        }
        return false;
    }
}
