// Stand-in host's recipe loader (the real game can't be had here): only what MCTGames calls.
package stubhost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Reads shaped recipes from JSON: a list of {@code {"id", "pattern": ["###", "# #", "###"],
 * "key": {"#": ["minecraft:oak_planks", ...]}, "result", "count"?}}, a space being an empty slot.
 */
public final class Recipes {

    private Recipes() {}

    private static final Identifier REGISTRY = Identifier.fromNamespaceAndPath("minecraft", "recipe");

    /** The recipe list of the bundled {@code stubdata/recipes.json}: its {@code recipes} field. */
    public static String bundled() {
        try (InputStream in = Recipes.class.getResourceAsStream("/stubdata/recipes.json")) {
            if (in == null) throw new IllegalStateException("missing /stubdata/recipes.json");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("recipes").toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static RecipeManager load(String json) {
        List<RecipeHolder<?>> out = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            List<String> rows = new ArrayList<>();
            entry.getAsJsonArray("pattern").forEach(r -> rows.add(r.getAsString()));
            // Rows shorter than the widest are padded with empty slots on the right. The game's
            // own shaped recipe format rejects rows of unequal width. This loader also keeps the
            // pattern as written, without trimming empty rows or columns at its edges.
            int width = rows.stream().mapToInt(String::length).max().orElse(0);
            JsonObject key = entry.getAsJsonObject("key");
            List<Optional<Ingredient>> slots = new ArrayList<>();
            for (String row : rows) {
                for (int x = 0; x < width; x++) {
                    char c = x < row.length() ? row.charAt(x) : ' ';
                    if (c == ' ') {
                        slots.add(Optional.empty());
                        continue;
                    }
                    List<Identifier> items = new ArrayList<>();
                    key.getAsJsonArray(String.valueOf(c)).forEach(i -> items.add(Identifier.parse(i.getAsString())));
                    slots.add(Optional.of(new Ingredient(items)));
                }
            }
            int count = entry.has("count") ? entry.get("count").getAsInt() : 1;
            ShapedRecipe recipe = new ShapedRecipe(width, rows.size(), slots,
                    Identifier.parse(entry.get("result").getAsString()), count);
            out.add(new RecipeHolder<>(new ResourceKey<>(REGISTRY, Identifier.parse(entry.get("id").getAsString())), recipe));
        }
        return new RecipeManager(out);
    }
}
