// Stand-in for Minecraft's Identifier (the real game can't be had here): only what MCTGames calls.
package net.minecraft.resources;

import java.util.Objects;

/** A namespaced id such as {@code minecraft:stick}. */
public final class Identifier {

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** {@code ns:path}, or {@code path} in the minecraft namespace; null when malformed. */
    public static Identifier tryParse(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        if (ns.isEmpty()) ns = "minecraft";
        return valid(ns, false) && valid(path, true) ? new Identifier(ns, path) : null;
    }

    public static Identifier parse(String id) {
        Identifier parsed = tryParse(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid id " + id);
        return parsed;
    }

    private static boolean valid(String s, boolean path) {
        // An empty path is refused here. The game's Identifier checks only each character, so it
        // accepts an empty path, for example from parsing "minecraft:".
        if (s.isEmpty() && path) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                    || path && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }
}
