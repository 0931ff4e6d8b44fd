package io.github.zendanix.dailies.crosscraft.game;

/** Which slot a crossword is played in: the shared daily, or a private practice grid. */
public enum GameMode {
    /**
     * The wire id is the ordinal, so reordering or inserting constants changes what clients
     * decode.
     */
    DAILY, RANDOM;

    public static final GameMode[] VALUES = values();

    /** This mode's wire id. */
    public byte id() { return (byte) ordinal(); }

    /** Decodes {@link #id()}'s output. */
    public static GameMode byId(int id) { return VALUES[id]; }
}
