/*
 * Each check returns false on the first bad field rather than throwing, so a caller can drop the
 * payload. Enum-valued bytes are tested against the matching VALUES array length, and tile sets
 * are tracked as int bitmasks where bit n marks tile n.
 */
package io.github.zendanix.dailies.connectle.net;

import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.game.Difficulty;
import io.github.zendanix.dailies.connectle.game.GameMode;
import io.github.zendanix.dailies.connectle.game.GameStatus;
import io.github.zendanix.dailies.connectle.game.GuessOutcome;

import java.util.List;

/**
 * Bounds checks for the wire payloads. Nothing here trusts a peer: ids and tile indices are
 * validated before they go anywhere near the game code.
 */
public final class PayloadChecks {

    private PayloadChecks() {}

    public static boolean validOpen(OpenGamePayload p) {
        if (p.tileIds().size() != ConnectleGame.TILES) return false;
        if (p.mode() < 0 || p.mode() >= GameMode.VALUES.length) return false;
        if (p.status() < 0 || p.status() >= GameStatus.VALUES.length) return false;
        if (p.mistakes() < 0 || p.mistakes() > ConnectleGame.MAX_MISTAKES) return false;
        // outcomes holds one byte per guess, so the two lengths must agree before either is read
        // by index.
        if (p.guesses().size() != p.outcomes().length
                || p.guesses().size() > ConnectleGame.MAX_GUESSES) return false;
        for (byte[] guess : p.guesses()) {
            if (!validTiles(guess)) return false;
        }
        for (byte o : p.outcomes()) {
            // A guess history never contains a REJECTED outcome, so one here fails the whole
            // payload.
            if (o < 0 || o >= GuessOutcome.VALUES.length || o == GuessOutcome.REJECTED.id()) return false;
        }
        return validGroups(p.solved(), p.revealed()) && p.epochDay() >= 0;
    }

    public static boolean validResult(GuessResultPayload p) {
        if (p.outcome() < 0 || p.outcome() >= GuessOutcome.VALUES.length) return false;
        if (p.status() < 0 || p.status() >= GameStatus.VALUES.length) return false;
        if (p.mistakes() < 0 || p.mistakes() > ConnectleGame.MAX_MISTAKES) return false;
        if (!p.solved().isNone() && !validGroup(p.solved())) return false;
        // The solved group counts toward the group total and must not share tiles with any
        // revealed group; NONE is left out because it has no tiles.
        return validGroups(p.solved().isNone() ? List.of() : List.of(p.solved()), p.revealed());
    }

    public static boolean validTiles(byte[] tiles) {
        if (tiles.length != ConnectleGame.GROUP_SIZE) return false;
        // Example: tiles {0, 3, 3, 5} set bit 0 (seen = 1), then bit 3 (seen = 9); the second 3
        // finds bit 3 already set and returns false.
        int seen = 0;
        for (byte tile : tiles) {
            if (tile < 0 || tile >= ConnectleGame.TILES) return false;
            if ((seen & (1 << tile)) != 0) return false;
            seen |= 1 << tile;
        }
        return true;
    }

    private static boolean validGroup(GroupInfo group) {
        return group.difficulty() >= 0
                && group.difficulty() < Difficulty.VALUES.length
                && validTiles(group.tiles());
    }

    // At most four groups in total, and no tile may belong to more than one of them.
    private static boolean validGroups(List<GroupInfo> solved, List<GroupInfo> revealed) {
        if (solved.size() + revealed.size() > ConnectleGame.GROUPS) return false;
        // covered carries over from the solved list to the revealed list, so a tile appearing in
        // both is caught.
        int covered = 0;
        for (var list : List.of(solved, revealed)) {
            for (GroupInfo group : list) {
                // validGroup runs before the bit loop, so every tile is already known to be in
                // range when shifted.
                if (!validGroup(group)) return false;
                for (byte tile : group.tiles()) {
                    if ((covered & (1 << tile)) != 0) return false;
                    covered |= 1 << tile;
                }
            }
        }
        return true;
    }
}
