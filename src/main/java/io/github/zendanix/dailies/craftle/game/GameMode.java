package io.github.zendanix.dailies.craftle.game;

/** Which kind of game a board belongs to. The wire form is the ordinal, so never reorder. */
public enum GameMode {
    /** The day's recipe, the same for everyone on the server. */
    DAILY,
    /** A practice recipe dealt at random, private to one player. */
    RANDOM;

    /** Cached once, because values() builds a new array on every call. */
    public static final GameMode[] VALUES = values();

    /** Wire form — the declaration ordinal. */
    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static GameMode byId(int id) {
        return VALUES[id];
    }
}
