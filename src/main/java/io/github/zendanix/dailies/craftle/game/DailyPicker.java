package io.github.zendanix.dailies.craftle.game;

import io.github.zendanix.dailies.core.DailyClock;

/** Maps a day onto the recipe pool and onto the daily's palette shuffle. */
public final class DailyPicker {

    /** Mixed into the day so the daily's palette seed is not simply the day number. */
    private static final long LAYOUT_SALT = 0x43726166746C65L;

    private DailyPicker() {}

    /** Today's epoch day, from the shared {@link DailyClock}. */
    public static long today() {
        return DailyClock.today();
    }

    /**
     * The slot a day is dealt out of {@code count}: the same day always gives the same slot, and
     * consecutive days walk through every slot in turn. {@code count} must be positive.
     */
    public static int pickIndex(long epochDay, int count) {
        // floorMod keeps days before the epoch in range too.
        return (int) Math.floorMod(epochDay, (long) count);
    }

    /** The seed of the daily's palette shuffle: the same for every player on that day. */
    public static long layoutSeed(long epochDay) {
        return epochDay * 0x9E3779B97F4A7C15L ^ LAYOUT_SALT;
    }
}
