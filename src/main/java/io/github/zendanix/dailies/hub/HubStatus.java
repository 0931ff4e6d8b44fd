package io.github.zendanix.dailies.hub;

/** A game's standing today, as the hub shows it. */
public enum HubStatus {
    /**
     * The wire id is the ordinal, so reordering or inserting constants changes what clients
     * decode.
     */
    NOT_STARTED, IN_PROGRESS, WON, LOST;

    public static final HubStatus[] VALUES = values();

    /** This status's wire id. */
    public byte id() { return (byte) ordinal(); }

    /** Decodes {@link #id()}'s output. */
    public static HubStatus byId(int id) { return VALUES[id]; }

    public boolean finished() {
        return this == WON || this == LOST;
    }
}
