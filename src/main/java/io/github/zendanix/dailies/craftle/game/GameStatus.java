package io.github.zendanix.dailies.craftle.game;

/** Where one game stands. The wire form is the ordinal, so never reorder. */
public enum GameStatus {
    IN_PROGRESS,
    /** Every slot of a guess was correct. */
    WON,
    /** {@link CraftleGame#MAX_GUESSES} guesses were used without a win. */
    LOST;

    /** Cached once, because values() builds a new array on every call. */
    public static final GameStatus[] VALUES = values();

    /** Whether the game has ended; a finished game takes no more guesses. */
    public boolean finished() {
        return this != IN_PROGRESS;
    }

    /** Wire form — the declaration ordinal. */
    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static GameStatus byId(int id) {
        return VALUES[id];
    }
}
