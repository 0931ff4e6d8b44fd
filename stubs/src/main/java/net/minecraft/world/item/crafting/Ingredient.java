// Stand-in for Minecraft's Ingredient (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The items one recipe slot accepts, in the order the recipe lists them. */
public final class Ingredient {

    private final List<Identifier> items;

    public Ingredient(List<Identifier> items) {
        this.items = List.copyOf(items);
    }

    /** The listed items, in order; an id the item registry lacks gives air. */
    public Stream<Holder<Item>> items() {
        return items.stream().map(id -> {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            return (Holder<Item>) () -> item;
        });
    }
}
