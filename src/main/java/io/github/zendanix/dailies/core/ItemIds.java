package io.github.zendanix.dailies.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Item ids as the puzzles write them ({@code minecraft:stick}), looked up in the item registry. */
public final class ItemIds {

    private ItemIds() {}

    /** The registry's item for {@code id}; air for an unknown or malformed id. */
    public static Item resolve(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
    }

    public static boolean exists(String id) {
        Identifier key = Identifier.tryParse(id);
        return key != null && BuiltInRegistries.ITEM.containsKey(key);
    }
}
