package io.github.zendanix.dailies.core;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * The shared daily anchor: dailies roll over at local <b>midnight New York time</b>, and the
 * epoch-day computed here is time-zone aware and identical for every player on a server.
 */
public final class DailyClock {

    /** The single source of truth for "what day is it" — logical New York midnight. */
    public static final ZoneId ZONE = resolveZone();

    private DailyClock() {}

    /** Prefer the official {@code America/New_York} rules; if the JDK doesn't know that id,
     *  fall back to a fixed EST offset so startup never fails. */
    private static ZoneId resolveZone() {
        try {
            return ZoneId.of("America/New_York");
        } catch (Exception e) {
            // A fixed offset ignores daylight saving, so in summer the rollover falls an hour off
            // New York midnight.
            return ZoneOffset.ofHours(-5);
        }
    }

    /** Today as an epoch-day number (days since 1970-01-01). Identical for all players on a server. */
    public static long today() {
        // Epoch-day example: 1970-01-02 is 1.
        return LocalDate.now(ZONE).toEpochDay();
    }

    /** The epoch-day an instant falls on, in {@link #ZONE} — the same zone that drives {@link #today()}. */
    public static long dayFor(Instant at) {
        return at.atZone(ZONE).toLocalDate().toEpochDay();
    }

    /** Whole seconds from now until the next roll-over (New York midnight). */
    public static long secondsUntilRollover() {
        return secondsUntilRollover(ZonedDateTime.now(ZONE));
    }

    /** Whole seconds until the next New York midnight, given {@code now}; never negative. */
    static long secondsUntilRollover(ZonedDateTime now) {
        // The date comes from now's own zone, so callers should pass a time in ZONE. atStartOfDay
        // picks the earliest valid time if midnight falls in a gap.
        ZonedDateTime next = now.toLocalDate().plusDays(1).atStartOfDay(ZONE);
        // getSeconds rounds down, so with half a second left this returns 0.
        return Math.max(0, Duration.between(now, next).getSeconds());
    }
}
