package io.github.zendanix.dailies.connectle.game;

/** What one submitted guess turned out to be. */
public enum GuessOutcome {
    /** All four tiles belong to the same hidden group. That group is now found. */
    CORRECT,
    /** Three of the four tiles belong to the same group. */
    ONE_AWAY,
    /** Fewer than three tiles match any group. */
    WRONG,
    /** Not accepted — malformed, tiles already solved, repeated, or the game is over. */
    REJECTED;

    /** Wire table indexed by ordinal. */
    public static final GuessOutcome[] VALUES = values();

    /** Whether the guess was accepted and recorded. */
    public boolean counted() {
        // False only for REJECTED, which matches grade recording every outcome it returns.
        return this != REJECTED;
    }

    /** Whether it spends a life. One-away does. */
    public boolean mistake() {
        // This matches ConnectleGame.grade, where everything except CORRECT raises the mistake
        // count.
        return this == ONE_AWAY || this == WRONG;
    }

    public byte id() {
        // The wire form is the ordinal, so the declaration order of these constants must not
        // change.
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static GuessOutcome byId(int id) {
        return VALUES[id];
    }
}
