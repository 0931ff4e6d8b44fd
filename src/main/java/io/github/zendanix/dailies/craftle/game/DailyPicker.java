package io.github.zendanix.dailies.craftle.game;

import io.github.zendanix.dailies.core.DailyClock;

/**
 * Maps a day onto the recipe pool and onto a palette seed. Pure arithmetic, so every server
 * with the same pool deals the same recipe and palette on the same day.
 */
public final class DailyPicker {

    private DailyPicker() {}

    /** Today as an epoch day, rolled over at New York midnight (see {@link DailyClock}). */
    public static long today() {
        return DailyClock.today();
    }

    /** The pool slot a day is dealt: a scrambled day number, so neighbouring days differ. */
    public static int pickIndex(long epochDay, int count) {
        // floorMod keeps the index in 0..count-1 even when the mixed value is negative.
        return (int) Math.floorMod(mix(epochDay), (long) count);
    }

    /** The seed of a day's palette shuffle; salted so it is not the pick's own value. */
    public static long layoutSeed(long epochDay) {
        return mix(epochDay ^ 0x43524146544C45L);
    }

    /** SplitMix64's finaliser: every input bit affects every output bit. */
    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
