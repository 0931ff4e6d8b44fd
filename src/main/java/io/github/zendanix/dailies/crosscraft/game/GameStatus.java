package io.github.zendanix.dailies.crosscraft.game;

/** Where a crossword attempt stands: still open, solved, or given up through Reveal. */
public enum GameStatus {
    /**
     * The wire and save id is the ordinal, so reordering or inserting constants changes what
     * clients decode and what saves mean.
     */
    IN_PROGRESS, SOLVED, REVEALED;

    public static final GameStatus[] VALUES = values();

    /** This status's wire id. */
    public byte id() { return (byte) ordinal(); }

    /** Decodes {@link #id()}'s output. */
    public static GameStatus byId(int id) { return VALUES[id]; }

    public boolean finished() {
        return this == SOLVED || this == REVEALED;
    }
}
