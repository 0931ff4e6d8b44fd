package io.github.zendanix.dailies.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.zendanix.dailies.Dailies;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Settings shared by every Dailies game (currently just the high-contrast toggle).
 */
public final class DailiesConfig {

    /**
     * The config path is resolved once, when the class loads.
     */
    private static final Path DIR = Platform.configDir();
    private static final Path PATH = DIR.resolve("dailies.json");

    // Older per-game config files; read to seed dailies.json when it doesn't exist yet.
    private static final List<String> LEGACY = List.of("craftle.json", "connectle.json", "crosscraft.json");

    public static boolean highContrast;

    private DailiesConfig() {}

    public static void load() {
        try {
            if (Files.exists(PATH)) {
                // Once dailies.json exists, it alone decides the flag and the legacy files are
                // ignored.
                highContrast = readFlag(PATH);
                return;
            }

            // No shared file yet: the flag is on if any legacy file turned it on.
            boolean migrated = false;
            // Every legacy file is read. If one fails to parse, the catch below leaves
            // highContrast unchanged and nothing is saved.
            for (String name : LEGACY) {
                Path legacy = DIR.resolve(name);
                if (Files.exists(legacy) && readFlag(legacy)) {
                    migrated = true;
                }
            }
            highContrast = migrated;
            // Only a true value is written. When every legacy flag is off, dailies.json is not
            // created, so the legacy files are read again on the next load.
            if (migrated) {
                save(); // write the migrated value to dailies.json
            }
        } catch (Exception e) {
            Dailies.LOGGER.warn("[MCTGames] could not read {} — using defaults", PATH, e);
        }
    }

    private static boolean readFlag(Path path) throws IOException {
        JsonObject json = JsonParser.parseString(
                Files.readString(path)).getAsJsonObject();
        // A missing key reads as false.
        return json.has("highContrast") && json.get("highContrast").getAsBoolean();
    }

    public static void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("highContrast", highContrast);
            // Creates the config directory if it does not exist yet.
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, json.toString());
        } catch (Exception e) {
            Dailies.LOGGER.warn("[MCTGames] could not write {}", PATH, e);
        }
    }
}
