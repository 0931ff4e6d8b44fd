// Stand-in for Minecraft's SavedDataStorage (the real game can't be had here): only what MCTGames calls.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One {@link SavedData} per {@link SavedDataType}, read on first use through the type's codec from
 * {@code <dir>/<namespace>_<path>.json} and written back by {@link #save()} when dirty.
 */
public class SavedDataStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger("SavedDataStorage");

    private final Path dir;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {}

    public SavedDataStorage(Path dir) {
        this.dir = dir;
    }

    /** The file a type is kept in. */
    public Path file(Identifier id) {
        return dir.resolve(id.getNamespace() + "_" + id.getPath().replace('/', '_') + ".json");
    }

    /** The loaded or stored data, or null when there is none (or its file can't be read). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        Entry<?> cached = cache.get(type.id());
        if (cached != null) return (T) cached.data();
        Path file = file(type.id());
        if (!Files.exists(file)) return null;
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            DataResult<T> result = type.codec().parse(JsonOps.INSTANCE, json);
            if (result.result().isEmpty()) {
                LOGGER.error("Could not load {}: {}", file, result.error().get().message());
                return null;
            }
            T data = result.result().get();
            cache.put(type.id(), new Entry<>(type, data));
            return data;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read {}", file, e);
            return null;
        }
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            cache.put(type.id(), new Entry<>(type, data));
        }
        return data;
    }

    /** Writes every dirty data to its file. */
    public void save() {
        cache.values().forEach(this::save);
    }

    private <T extends SavedData> void save(Entry<T> entry) {
        if (!entry.data().isDirty()) return;
        JsonElement json = entry.type().codec().encodeStart(JsonOps.INSTANCE, entry.data()).getOrThrow();
        try {
            Files.createDirectories(dir);
            Files.writeString(file(entry.type().id()),
                    new GsonBuilder().setPrettyPrinting().create().toJson(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        entry.data().setDirty(false);
    }
}
