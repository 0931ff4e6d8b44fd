package io.github.zendanix.dailies.crosscraft.server;

import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.crosscraft.game.Clue;
import io.github.zendanix.dailies.crosscraft.game.CrosswordGame;
import io.github.zendanix.dailies.crosscraft.game.DailyPicker;
import io.github.zendanix.dailies.crosscraft.game.GameMode;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.game.Puzzle;
import io.github.zendanix.dailies.crosscraft.net.ClueInfo;
import io.github.zendanix.dailies.crosscraft.net.LeaderEntry;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.Progress;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;
import io.github.zendanix.dailies.crosscraft.net.StatsSnapshot;
import io.github.zendanix.dailies.crosscraft.net.SyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server-side brain: live games per player, the save cycle, and the packet handshakes.
 *
 * <p>Lifecycle is enforced here, not on the client (the client is hostile): progress packets are
 * validated against the server's puzzle, and answers only ever leave the server inside a finished
 * game. Live games are kept per mode, at most one per player in each.
 */
public final class GameManager {
    private GameManager() {
    }

    private static final byte[] NO_CELLS = new byte[0];
    private static final Progress NO_PROGRESS =
            new Progress((byte) 0, 0L, 0, NO_CELLS, NO_CELLS, "");
    /**
     * One shared, unseeded generator, so practice deals are not reproducible.
     */
    private static final Random RNG = new Random();

    /** Live games: one map per mode, at most one game per player in each. */
    private static final Map<UUID, CrosswordGame> liveDaily = new HashMap<>();
    private static final Map<UUID, CrosswordGame> liveRandom = new HashMap<>();
    /** Clock bookkeeping, one map per mode: player UUID → epoch-millis the current running stretch started. */
    private static final Map<UUID, Long> dailyClock = new HashMap<>();
    private static final Map<UUID, Long> randomClock = new HashMap<>();

    public static void clear() {
        liveDaily.clear();
        liveRandom.clear();
        dailyClock.clear();
        randomClock.clear();
    }

    private static Map<UUID, CrosswordGame> live(GameMode mode) {
        return mode == GameMode.DAILY ? liveDaily : liveRandom;
    }

    private static Map<UUID, Long> clock(GameMode mode) {
        return mode == GameMode.DAILY ? dailyClock : randomClock;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---------- lifecycle ----------

    /** Refresh the save's view of the player's name. */
    public static void onJoin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        CrossCraftState state = CrossCraftState.get(server);
        PlayerRecord record = state.record(player.getUUID());
        String name = player.getGameProfile().name();
        if (!name.equals(record.name())) {
            state.put(player.getUUID(), record.withName(name));
        }
    }

    /** Flush running games to the save and drop all memory for a departing player. */
    public static void onLeave(ServerPlayer player) {
        // Flush first: it reads the live games, which are removed right after.
        flush(player);
        UUID id = player.getUUID();
        liveDaily.remove(id);
        liveRandom.remove(id);
        dailyClock.remove(id);
        randomClock.remove(id);
    }

    /** The autosave cycle: persist every running game's elapsed time. */
    public static void flushAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            flush(player);
        }
    }

    private static void flush(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        UUID id = player.getUUID();
        for (GameMode mode : GameMode.VALUES) {
            CrosswordGame game = live(mode).get(id);
            if (game == null) {
                clock(mode).remove(id);
                continue;
            }
            // Only a game whose clock was running is written back; a paused or finished game
            // leaves its saved copy as it is.
            if (readClock(mode, id, game)) {
                CrossCraftState state = CrossCraftState.get(server);
                state.put(id, store(state.record(id), mode, game));
            }
        }
    }

    // ---------- the clock ----------

    /** Mark the game as running (zero-length stretch); finished games never tick. */
    private static void startClock(GameMode mode, UUID id, CrosswordGame game) {
        // A finished game gets no clock entry, so no time accrues after a solve or reveal.
        if (game.status().finished()) {
            clock(mode).remove(id);
        } else {
            clock(mode).put(id, now());
        }
    }

    /** Credit the running stretch into the game's elapsed time. Returns false if nothing was running. */
    private static boolean readClock(GameMode mode, UUID id, CrosswordGame game) {
        Long since = clock(mode).get(id);
        if (since == null) {
            return false;
        }
        long at = now();
        // Bank the stretch and restart it at the same instant, so repeated reads never count time
        // twice: started at 1000, read at 4000 adds 3000 ms and the next stretch begins at 4000.
        game.addElapsed(at - since);
        clock(mode).put(id, at);
        return true;
    }

    /** Stop a mode's clock without crediting (its time was already banked, or irrelevant). */
    private static void stopClock(GameMode mode, UUID id) {
        clock(mode).remove(id);
    }

    /** Pause the other mode's clock and freeze its live game into its save slot, if it has one. */
    private static void pauseOther(ServerPlayer player, GameMode opening) {
        // Assumes exactly two modes.
        GameMode other = opening == GameMode.DAILY ? GameMode.RANDOM : GameMode.DAILY;
        UUID id = player.getUUID();
        CrosswordGame game = live(other).get(id);
        // The slot is saved only if that game was running; the clock is stopped either way, so at
        // most one mode ticks at a time.
        if (game != null && readClock(other, id, game)) {
            CrossCraftState state = CrossCraftState.get(player.level().getServer());
            state.put(id, store(state.record(id), other, game));
        }
        stopClock(other, id);
    }

    // ---------- opening games ----------

    public static void openDaily(ServerPlayer player) {
        if (!requireModdedClient(player) || !requirePool(player)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        CrossCraftState state = CrossCraftState.get(server);
        UUID id = player.getUUID();
        long today = DailyPicker.today();
        // Pause the other mode before reading the record, because pauseOther may write that mode's
        // slot into the save; reading afterwards picks up that write instead of overwriting it.
        pauseOther(player, GameMode.DAILY);

        // Refresh the name on every open, since the leaderboard leaves out records with a blank
        // name.
        PlayerRecord record = state.record(id).withName(player.getGameProfile().name());
        StoredGame stored = record.daily().orElse(null);
        if (stored == null || stored.day() != today) {
            // No save, or an earlier day's puzzle: replace.
            stored = freshDaily(today);
            if (stored == null) {
                return; // empty pool — requirePool already told the player
            }
            record = record.withDaily(stored);
            // The old day's live game and clock must go too, or the lookup below would pick up
            // yesterday's game against today's fresh save.
            liveDaily.remove(id);
            stopClock(GameMode.DAILY, id);
        }
        CrosswordGame game = liveDaily.get(id);
        if (game == null) {
            game = stored.rehydrate(GameMode.DAILY);
            // rehydrate can return null; the fallback deals today's puzzle again from scratch.
            if (game == null) {
                // The save couldn't be rehydrated; fall back to a fresh copy of today's puzzle.
                stored = freshDaily(today);
                if (stored == null) {
                    return;
                }
                record = record.withDaily(stored);
                game = stored.rehydrate(GameMode.DAILY);
            }
            liveDaily.put(id, game);
        }
        // Write the save only once the live game is settled, so the two agree.
        state.put(id, record);
        startClock(GameMode.DAILY, id, game);

        // The leaderboard is read after the save is written, so it includes this player's current
        // record.
        Net.sendTo(player, openPayload(game, today, record.stats().snapshot(), state.leaderboard(today, LEADERBOARD_SIZE)));
    }

    private static StoredGame freshDaily(long today) {
        Puzzle puzzle = PuzzlePool.daily(today);
        return puzzle == null ? null : StoredGame.fresh(today, puzzle);
    }

    public static void openRandom(ServerPlayer player, boolean forceNew) {
        if (!requireModdedClient(player) || !requirePool(player)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        CrossCraftState state = CrossCraftState.get(server);
        UUID id = player.getUUID();
        pauseOther(player, GameMode.RANDOM);

        PlayerRecord record = state.record(id).withName(player.getGameProfile().name());
        StoredGame stored = record.random().orElse(null);

        CrosswordGame game = null;
        // forceNew skips both the live and the saved game, so a new grid is always dealt.
        if (!forceNew) {
            game = liveRandom.get(id);
            if (game == null && stored != null) {
                game = stored.rehydrate(GameMode.RANDOM);
            }
        }
        if (game != null && !game.status().finished() && isTodaysDaily(game)) {
            // The daily rolled over under an in-progress practice game: never leave the same puzzle
            // (grid and answers) in both saves — deal a fresh practice grid instead.
            player.sendSystemMessage(Component.literal(
                    "Your practice puzzle became today's daily — dealing a new one.").withStyle(ChatFormatting.AQUA));
            game = null;
        }
        if (game == null || game.status().finished()) {
            Puzzle puzzle = PuzzlePool.practice(RNG, DailyPicker.today());
            if (puzzle == null) {
                return; // defensive: requirePool already guards against an empty pool
            }
            game = new CrosswordGame(GameMode.RANDOM, puzzle);
            // Practice saves carry day 0; only the daily slot's day is ever compared.
            record = record.withRandom(StoredGame.of(0, game));
            stopClock(GameMode.RANDOM, id);
        }
        liveRandom.put(id, game);
        state.put(id, record);
        startClock(GameMode.RANDOM, id, game);

        // Practice runs are never broadcast and never touch stats or the daily leaderboard.
        Net.sendTo(player, openPayload(game, 0L, record.stats().snapshot(), List.of()));
    }

    /** True when the live game is the puzzle currently dealt for today. */
    private static boolean isTodaysDaily(CrosswordGame game) {
        Puzzle daily = PuzzlePool.daily(DailyPicker.today());
        return daily != null && daily.id().equals(game.puzzle().id());
    }

    // ---------- progress packets ----------

    public static void handleSync(ServerPlayer player, SyncPayload payload) {
        // Reject out-of-range mode bytes before byId ever sees them.
        if (payload.mode() < 0 || payload.mode() >= GameMode.VALUES.length) {
            reject(player, payload.mode(), null);
            return;
        }
        GameMode mode = GameMode.byId(payload.mode());
        boolean daily = mode == GameMode.DAILY;
        MinecraftServer server = player.level().getServer();
        CrossCraftState state = CrossCraftState.get(server);
        UUID id = player.getUUID();
        PlayerRecord record = state.record(id);
        long today = DailyPicker.today();

        StoredGame stored = (daily ? record.daily() : record.random()).orElse(null);
        // Practice saves are never day-checked; a daily save counts only for today.
        boolean hasSave = stored != null && (!daily || stored.day() == today);
        if (!hasSave) {
            // The client believes it has a game the server cannot honor (no save, or the day rolled
            // over) — drop any leftovers and tell the client.
            live(mode).remove(id);
            stopClock(mode, id);
            reject(player, mode.id(), daily
                    ? "A new daily puzzle is available — run /crosscraft to open it."
                    : "No practice game in progress — run /crosscraft random.");
            return;
        }
        CrosswordGame game = live(mode).get(id);
        if (game == null) {
            game = stored.rehydrate(mode);
            if (game == null) {
                reject(player, mode.id(), null);
                return;
            }
            live(mode).put(id, game);
        }
        if (!daily && !game.status().finished() && isTodaysDaily(game)) {
            // The daily rolled over mid-cycle under a live practice game: today's puzzle wins, and the
            // practice answers must vanish from the save, not be played on.
            liveRandom.remove(id);
            stopClock(mode, id);
            state.put(id, record.withRandom(null));
            reject(player, mode.id(),
                "Your practice puzzle became today's daily — run /crosscraft random for a new one.");
            return;
        }
        // Bank the running stretch before any action, so a solve or reveal below records a time
        // that includes this last stretch.
        readClock(mode, id, game);

        // Stays empty unless a check runs.
        int[] wrong = new int[0];
        boolean justFinished = false;
        if (!game.status().finished()) {
            if (!CrosswordGame.isValidEntries(payload.entries(), game.puzzle())) {
                reject(player, mode.id(), null);
                return;
            }
            // The client may only have changed cells — check/reveal/a full grid are play actions the
            // server performs; it never takes the client's word for them. A finished game takes no
            // progress at all.
            game.setEntries(payload.entries());
            // Action codes: 1 checks, 2 reveals and ends the game, 3 closes; any other value only
            // stores the entries.
            switch (payload.action()) {
                case SyncPayload.ACTION_CHECK -> wrong = game.check();
                case SyncPayload.ACTION_REVEAL -> {
                    game.reveal();
                    justFinished = true;
                }
                default -> {
                }
            }
            // A revealed grid may also pass trySolve; justFinished is already set in that case.
            if (game.trySolve()) {
                justFinished = true;
            }
        }
        // Action 3: the client is closing the game.
        boolean closing = payload.action() == SyncPayload.ACTION_CLOSE;
        if (justFinished || closing) {
            // Finished games stop ticking; a closing game stops too, its time was already banked
            // above.
            stopClock(mode, id);
        }
        record = store(record, mode, game);
        if (justFinished) {
            boolean solved = game.status() == GameStatus.SOLVED;
            // Stats and broadcasts happen only on the sync that finishes the game, so later syncs
            // of a finished game never count it twice.
            if (daily) {
                record = record.withStats(
                        record.stats().afterDaily(solved, game.isClean(), game.elapsedMs(), today));
                broadcastDailyResult(server, player, game);
            } else {
                sendRandomResultMessage(player, game);
            }
        }
        state.put(id, record);
        if (closing) {
            // Closing drops only the live copy, after the save is written; the next open
            // rehydrates from the save.
            live(mode).remove(id);
            return;
        }
        // Finished games carry their answers (see progress).
        Net.sendTo(player, new ResultPayload(mode.id(), true, progress(game), toBytes(wrong),
                record.stats().snapshot(),
                daily ? state.leaderboard(today, LEADERBOARD_SIZE) : List.of(), justFinished));
    }

    private static PlayerRecord store(PlayerRecord record, GameMode mode, CrosswordGame game) {
        if (mode == GameMode.DAILY) {
            // Keep the day the save was dealt for, so a game open across midnight stays filed
            // under its own day; today is used only when there is no daily save.
            long day = record.daily().map(StoredGame::day).orElseGet(DailyPicker::today);
            return record.withDaily(StoredGame.of(day, game));
        }
        return record.withRandom(StoredGame.of(0, game));
    }

    // ---------- outcomes ----------

    private static void broadcastDailyResult(MinecraftServer server, ServerPlayer player, CrosswordGame game) {
        String name = player.getGameProfile().name();
        MutableComponent message;
        if (game.status() == GameStatus.SOLVED) {
            String time = CrosswordGame.formatTime(game.elapsedMs());
            message = Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" solved today's CrossCraft in ").withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(time).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            if (game.isClean()) {
                message.append(Component.literal(" — clean!").withStyle(ChatFormatting.GREEN));
            } else {
                message.append(Component.literal(" with " + checksPhrase(game.checks()) + ".")
                        .withStyle(ChatFormatting.GREEN));
            }
        } else {
            message = Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    .append(Component.literal(" gave up on today's CrossCraft.").withStyle(ChatFormatting.RED));
        }
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            online.sendSystemMessage(message);
        }
    }

    private static void sendRandomResultMessage(ServerPlayer player, CrosswordGame game) {
        MutableComponent message;
        if (game.status() == GameStatus.SOLVED) {
            String time = CrosswordGame.formatTime(game.elapsedMs());
            message = Component.literal(game.isClean()
                    ? "Solved in " + time + " — clean!"
                    : "Solved in " + time + " with " + checksPhrase(game.checks()) + ".")
                    .withStyle(ChatFormatting.GREEN);
        } else {
            message = Component.literal("Revealed. /crosscraft random new deals another.")
                    .withStyle(ChatFormatting.RED);
        }
        player.sendSystemMessage(message);
    }

    private static String checksPhrase(int checks) {
        return checks + (checks == 1 ? " check" : " checks");
    }

    /** Refuse a request: optional explanation chat line, and an inactive result so the client knows. */
    private static void reject(ServerPlayer player, byte modeByte, String chatMessage) {
        if (chatMessage != null) {
            player.sendSystemMessage(Component.literal(chatMessage).withStyle(ChatFormatting.RED));
        }
        // An inactive result with empty progress, cells, stats and leaderboard.
        Net.sendTo(player, new ResultPayload(modeByte, false, NO_PROGRESS, NO_CELLS, StatsSnapshot.EMPTY, List.of(), false));
    }

    private static OpenGamePayload openPayload(CrosswordGame game, long epochDay, StatsSnapshot stats,
                                               List<LeaderEntry> leaders) {
        Puzzle puzzle = game.puzzle();
        List<ClueInfo> clues = new ArrayList<>(puzzle.clues().size());
        for (Clue clue : puzzle.clues()) {
            // Number, row, column and length go out as bytes; any value above 127 wraps negative
            // in the cast.
            clues.add(new ClueInfo((byte) clue.number(), clue.down(), (byte) clue.row(), (byte) clue.col(),
                    (byte) clue.length(), clue.text(), clue.icon()));
        }
        return new OpenGamePayload(game.mode().id(), epochDay, (byte) puzzle.size(), puzzle.layout(),
                game.entries(), clues, progress(game), stats, leaders);
    }

    private static final int LEADERBOARD_SIZE = 8;

    private static Progress progress(CrosswordGame game) {
        boolean over = game.status().finished();
        return new Progress(game.status().id(), game.elapsedMs(), game.checks(),
                toBytes(game.flaggedCells()), toBytes(game.revealedCells()),
                over ? game.puzzle().grid() : "");
    }

    private static byte[] toBytes(List<Integer> cells) {
        byte[] out = new byte[cells.size()];
        for (int i = 0; i < out.length; i++) {
            // Unbox, then narrow; cell indexes above 127 wrap negative.
            out[i] = (byte) (int) cells.get(i);
        }
        return out;
    }

    private static byte[] toBytes(int[] cells) {
        byte[] out = new byte[cells.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) cells[i];
        }
        return out;
    }

    private static boolean requireModdedClient(ServerPlayer player) {
        // The current channel being registered means the client runs this mod.
        if (Net.canSend(player, OpenGamePayload.TYPE)) {
            return true;
        }
        // The old standalone mod's channel: the player should swap, not wonder why it does nothing.
        String message = Net.canSend(player, Identifier.fromNamespaceAndPath("crosscraft", "open_game"))
                ? "You still have the standalone CrossCraft installed; replace it with MCTGames (same version as the server)."
                : "MCTGames must be installed on your client (same version as the server) to play.";
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
        return false;
    }

    /** Tells the player, and fails, when the pool can deal no puzzle at all. */
    private static boolean requirePool(ServerPlayer player) {
        if (!PuzzlePool.isEmpty()) {
            return true;
        }
        player.sendSystemMessage(Component.literal(
                "No playable puzzles on this server — CrossCraft can't deal a grid.")
                .withStyle(ChatFormatting.RED));
        return false;
    }
}
