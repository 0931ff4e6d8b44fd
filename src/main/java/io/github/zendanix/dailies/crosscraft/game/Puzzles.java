/*
 * Reads the bundled JSON array once, during class initialization, building a Puzzle and its Clue
 * records from each object and keeping them as an unmodifiable list. All checking of grids and
 * answers happens in the Puzzle and Clue constructors, so one bad puzzle aborts the whole load and
 * the class fails to initialize.
 */
package io.github.zendanix.dailies.crosscraft.game;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the crossword pack that ships inside the jar.
 *
 * <p>A missing or malformed pack throws at class init.
 */
public final class Puzzles {

    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root rather
     * than this class's package.
     */
    public static final String RESOURCE = "/crosscraft/puzzles.json";

    /** All puzzles in pack order. */
    public static final List<Puzzle> ALL = load();

    private Puzzles() {
    }

    /** Number of puzzles in the pack. */
    public static int size() {
        return ALL.size();
    }

    private static List<Puzzle> load() {
        try (InputStream in = Puzzles.class.getResourceAsStream(RESOURCE)) {
            // getResourceAsStream returns null instead of throwing when the resource is absent.
            if (in == null) throw new IllegalStateException("missing " + RESOURCE);
            JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonArray();
            List<Puzzle> out = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                out.add(parse(element.getAsJsonObject()));
            }
            return List.copyOf(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Puzzle parse(JsonObject o) {
        List<Clue> clues = new ArrayList<>();
        for (JsonElement element : o.getAsJsonArray("clues")) {
            JsonObject c = element.getAsJsonObject();
            // Only a dir of exactly "D" makes a down clue; any other value, including a typo,
            // reads as across.
            clues.add(new Clue(
                    c.get("num").getAsInt(),
                    "D".equals(c.get("dir").getAsString()),
                    c.get("row").getAsInt(),
                    c.get("col").getAsInt(),
                    c.get("answer").getAsString(),
                    c.get("clue").getAsString(),
                    c.has("icon") ? c.get("icon").getAsString() : ""));
        }
        return new Puzzle(o.get("id").getAsString(), o.get("size").getAsInt(), o.get("grid").getAsString(), clues);
    }
}
