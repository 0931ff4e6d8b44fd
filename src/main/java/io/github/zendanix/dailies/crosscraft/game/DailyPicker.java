package io.github.zendanix.dailies.crosscraft.game;

import io.github.zendanix.dailies.core.DailyClock;

/** Maps a day to a puzzle slot, the same on every server with the same pack. */
public final class DailyPicker {

    private DailyPicker() {}

    /** Today's epoch-day, rolling over at New York midnight. */
    public static long today() {
        return DailyClock.today();
    }

    /**
     * The slot dealt on {@code day} out of {@code count}: consecutive days walk the slots in turn,
     * so every slot comes up once per {@code count} days. {@code count} must be positive.
     */
    public static int pickIndex(long day, int count) {
        return (int) Math.floorMod(day, (long) count);
    }
}
