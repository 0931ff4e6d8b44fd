package io.github.zendanix.dailies.connectle.game;

/**
 * The four fixed difficulty tiers. The wire form is the declaration ordinal, so the
 * declaration order must not change.
 */
public enum Difficulty {
    YELLOW("Yellow"),
    GREEN("Green"),
    BLUE("Blue"),
    PURPLE("Purple");

    /**
     * Cached once, because values() builds a new array on every call.
     */
    public static final Difficulty[] VALUES = values();

    private final String label;

    Difficulty(String label) {
        this.label = label;
    }

    /** Player-facing name of the tier. */
    public String label() {
        return label;
    }

    /** Wire form — the declaration ordinal. */
    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static Difficulty byId(int id) {
        // A negative id also throws.
        return VALUES[id];
    }
}
