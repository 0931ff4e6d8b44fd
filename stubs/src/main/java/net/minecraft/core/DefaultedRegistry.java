// Stand-in for Minecraft's DefaultedRegistry (the real game can't be had here): only what MCTGames calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/** A registry answering its default entry for an unknown or null id. */
public final class DefaultedRegistry<T> {

    private final Identifier defaultKey;
    private final Function<Identifier, T> factory;
    /** Every value ever made, so one id keeps one instance across reloads. */
    private final Map<Identifier, T> made = new LinkedHashMap<>();
    private final Map<Identifier, T> entries = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    public DefaultedRegistry(Identifier defaultKey, Function<Identifier, T> factory) {
        this.defaultKey = defaultKey;
        this.factory = factory;
        register(defaultKey);
    }

    public Identifier getDefaultKey() {
        return defaultKey;
    }

    public T getValue(Identifier id) {
        T value = id == null ? null : entries.get(id);
        return value != null ? value : entries.get(defaultKey);
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }

    /** The value's id; the default key for a value this registry doesn't hold. */
    public Identifier getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    /** Host side: adds an id. */
    public T register(Identifier id) {
        T value = made.computeIfAbsent(id, factory);
        entries.put(id, value);
        keys.put(value, id);
        return value;
    }

    /** Host side: drops an id (never the default). */
    public void remove(Identifier id) {
        if (id.equals(defaultKey)) return;
        T value = entries.remove(id);
        if (value != null) keys.remove(value);
    }

    /** Host side: back to only the default entry. */
    public void clear() {
        entries.clear();
        keys.clear();
        register(defaultKey);
    }
}
