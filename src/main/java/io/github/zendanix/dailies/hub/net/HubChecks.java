package io.github.zendanix.dailies.hub.net;

import io.github.zendanix.dailies.core.GameId;
import io.github.zendanix.dailies.hub.HubStatus;

/** Bounds checks for a received state payload: every field has to be in range and every game has to
 * appear exactly once. */
public final class HubChecks {
private static final int MAX_TEXT = 120;
private static final long MAX_DAY = 3_000_000L;

private HubChecks() {
}

public static boolean validState(HubStatePayload payload) {
// secondsToReset may be at most 25L * 3600L = 90000 seconds. epochDay must be 0 to MAX_DAY, and
// serverVersion at most 64 chars.
if (payload.epochDay() < 0 || payload.epochDay() > MAX_DAY
|| payload.secondsToReset() < 0 || payload.secondsToReset() > 25L * 3600L
|| payload.serverVersion().length() > 64) {
return false;
}
// The count must equal the number of games. With the seen check below, this makes every game
// appear exactly once.
if (payload.games().size() != GameId.VALUES.length) {
return false;
}
// Indexed by game id. A repeated id fails at once, before its other fields are checked.
boolean[] seen = new boolean[GameId.VALUES.length];
for (HubGameState g : payload.games()) {
if (!GameId.validId(g.game()) || seen[g.game()]) {
return false;
}
seen[g.game()] = true;
if (g.status() < 0 || g.status() >= HubStatus.VALUES.length
|| g.streak() < 0
|| g.practice() < HubGameState.PRACTICE_NONE || g.practice() > HubGameState.PRACTICE_FINISHED
|| g.note().length() > MAX_TEXT
|| g.reason().length() > MAX_TEXT) {
return false;
}
}
return true;
}
}
