package io.github.zendanix.dailies.core;

/**
 * The registered games, in display order.
 *
 * <p>Ordinal is the id returned by {@link #id()} — append, never reorder, or anything keyed
 * by ordinal would be reassigned.
 */
public enum GameId {
    CRAFTLE("Craftle", "minecraft:crafting_table", "craftle"),
    CONNECTLE("Connectle", "minecraft:purple_wool", "connectle"),
    CROSSCRAFT("CrossCraft", "minecraft:writable_book", "crosscraft");

    /**
     * Cached once so lookups don't clone values() each time; it is a shared public array, so don't
     * write to it.
     */
    public static final GameId[] VALUES = values();

    private final String displayName;
    private final String iconItem;
    private final String command;

    GameId(String displayName, String iconItem, String command) {
        this.displayName = displayName;
        this.iconItem = iconItem;
        this.command = command;
    }

    public String displayName() {
        return displayName;
    }

    /** Item id for the game's icon, as a string. */
    public String iconItem() {
        return iconItem;
    }

    public String command() {
        return command;
    }

    /**
     * The cast wraps past 127, so ids stay correct only while there are at most 128 games.
     */
    public byte id() {
        return (byte) ordinal();
    }

    /** Unknown ids throw rather than mapping to a default; check with {@link #validId(int)} first. */
    public static GameId byId(int id) {
        // An id outside 0..VALUES.length-1 throws ArrayIndexOutOfBoundsException.
        return VALUES[id];
    }

    public static boolean validId(int id) {
        return id >= 0 && id < VALUES.length;
    }
}
