package io.github.zendanix.dailies.connectle.game;

/** Which board a game is played on: the shared daily or a private practice deal. */
public enum GameMode {
    DAILY,
    RANDOM;

    /** Wire table indexed by ordinal. */
    public static final GameMode[] VALUES = values();

    /** Wire form — the declaration ordinal, so the declaration order must not change. */
    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static GameMode byId(int id) {
        return VALUES[id];
    }
}
