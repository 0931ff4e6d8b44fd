package io.github.zendanix.dailies.connectle.game;

/** Where one Connectle game stands. */
public enum GameStatus {
    IN_PROGRESS,
    /** Every group found. */
    WON,
    /** Out of lives. */
    LOST;

    /** Wire table indexed by ordinal. */
    public static final GameStatus[] VALUES = values();

    /** Whether the game is over, won or lost; a finished game takes no more guesses. */
    public boolean finished() {
        return this != IN_PROGRESS;
    }

    /** Wire form — the declaration ordinal, so the declaration order must not change. */
    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static GameStatus byId(int id) {
        return VALUES[id];
    }
}
