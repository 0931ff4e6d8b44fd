// Stand-in for NeoForge's ModList (the real loader can't be had here): only what MCTGames calls.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

/** The mods on the classpath, read from every {@code META-INF/neoforge.mods.toml}. */
public final class ModList {

    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    read(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Reads the {@code modId} and {@code version} of each {@code [[mods]]} table. */
    private void read(String toml) {
        String id = null;
        String version = null;
        // Read line by line, not with a TOML parser as in NeoForge: escapes, inline tables and
        // multi-line values are not understood.
        for (String line : (toml + "\n[[end]]").split("\n")) {
            line = line.strip();
            if (line.startsWith("[")) {
                if (id != null) add(id, version == null ? "0" : version);
                id = null;
                version = null;
            } else if (line.startsWith("modId")) {
                id = value(line);
            } else if (line.startsWith("version")) {
                version = value(line);
            }
        }
    }

    private static String value(String line) {
        String v = line.substring(line.indexOf('=') + 1).strip();
        return v.startsWith("\"") ? v.substring(1, v.lastIndexOf('"')) : v;
    }

    private void add(String id, String version) {
        mods.putIfAbsent(id, new ModContainer(new IModInfo() {
            @Override
            public Object getVersion() {
                // The version as written; NeoForge fills in a placeholder such as
                // ${file.jarVersion}, this stub does not.
                return version;
            }
        }));
    }
}
