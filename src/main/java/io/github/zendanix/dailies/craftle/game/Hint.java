package io.github.zendanix.dailies.craftle.game;

/** The grade of one grid slot of a guess. The wire form is the ordinal, so never reorder. */
public enum Hint {
    /** The recipe's ingredient at this slot accepts the item (or both are empty). */
    CORRECT,
    /** Another recipe slot, not yet matched, accepts the item. */
    PRESENT,
    /** Neither. */
    ABSENT;

    /** Wire table indexed by ordinal. */
    public static final Hint[] VALUES = values();

    public byte id() {
        return (byte) ordinal();
    }

    /** Decode a wire id; throws {@link ArrayIndexOutOfBoundsException} on an id it does not know. */
    public static Hint byId(int id) {
        return VALUES[id];
    }
}
