// Stand-in for Minecraft's KeyMapping (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A named key binding. A press of its key while no screen is open counts a click, which the mod
 * drains with {@link #consumeClick()}. Keys are SDL scancodes.
 */
public class KeyMapping {
    /** The registered mappings by name; a later mapping of the same name replaces the earlier. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** Counts a click on every registered mapping bound to {@code key}. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    /** Takes one pending click, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    /** The bound key's name, e.g. "H". */
    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName(key));
    }

    private static String keyName(int key) {
        if (key >= 4 && key <= 29) return String.valueOf((char) ('A' + key - 4));
        return "Key " + key;
    }

    /** A heading the controls list groups mappings under. */
    public record Category(Identifier id) {
    }
}
