// Stand-in for Minecraft's BuiltInRegistries (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The item registry, filled with the vanilla ids listed in {@code stubdata/items.txt}. */
public final class BuiltInRegistries {

    private BuiltInRegistries() {}

    public static final DefaultedRegistry<Item> ITEM =
            new DefaultedRegistry<>(Identifier.fromNamespaceAndPath("minecraft", "air"), Item::new);

    static {
        reloadItems();
    }

    /** Host side: the item registry back to exactly the ids in the data file. */
    public static void reloadItems() {
        ITEM.clear();
        try (InputStream in = BuiltInRegistries.class.getResourceAsStream("/stubdata/items.txt")) {
            if (in == null) throw new IllegalStateException("missing /stubdata/items.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                Identifier id = Identifier.tryParse(line.strip());
                if (!line.startsWith("#") && id != null) ITEM.register(id);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
