/*
 * Serves Connectle to players on the server: it opens daily and practice boards, judges submitted
 * guesses, and saves progress through each player's ConnectleState record. Opening checks the
 * client and the puzzle pool, then loads or deals a StoredGame. It rebuilds that into a
 * ConnectleGame, caches it in one of two per-player maps and sends an open packet. A guess is
 * validated and routed by mode to a handler that reuses the cached game or rebuilds it from
 * storage. The handler submits the tiles, writes the updated record back and replies with a result
 * packet. Finished dailies also update stats and are announced server-wide.
 */
package io.github.zendanix.dailies.connectle.server;

import io.github.zendanix.dailies.connectle.Connectle;
import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.game.DailyPicker;
import io.github.zendanix.dailies.connectle.game.GameMode;
import io.github.zendanix.dailies.connectle.game.GameStatus;
import io.github.zendanix.dailies.connectle.game.Group;
import io.github.zendanix.dailies.connectle.game.GuessOutcome;
import io.github.zendanix.dailies.connectle.game.Puzzle;
import io.github.zendanix.dailies.connectle.net.GroupInfo;
import io.github.zendanix.dailies.connectle.net.GuessPayload;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.OpenGamePayload;
import io.github.zendanix.dailies.connectle.net.PayloadChecks;
import io.github.zendanix.dailies.connectle.net.StatsSnapshot;
import io.github.zendanix.dailies.core.Net;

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
 * Server game logic: opens boards, judges guesses, persists progress, tracks stats, and
 * announces daily results to everyone online.
 */
public final class GameManager {
    private GameManager() {}

    /**
     * One shared generator for practice deals and their tile layouts, so each practice deal
     * differs from the last.
     */
    private static final Random RNG = new Random();

    /** Live daily games, keyed by player. */
    private static final Map<UUID, ConnectleGame> liveDaily = new HashMap<>();
    /** Live practice games, keyed by player. */
    private static final Map<UUID, ConnectleGame> liveRandom = new HashMap<>();

    /**
     * Drops every cached game; saved records in ConnectleState are untouched, so the next open or
     * guess rebuilds from storage.
     */
    public static void clear() {
        liveDaily.clear();
        liveRandom.clear();
    }

    /**
     * Only the in-memory games are discarded; the player's saved progress stays in ConnectleState.
     */
    public static void onLeave(ServerPlayer player) {
        UUID id = player.getUUID();
        liveDaily.remove(id);
        liveRandom.remove(id);
    }

    // ---- Opening ----

    /** Open today's daily — the same puzzle for every player on the server. */
    public static void openDaily(ServerPlayer player) {
        // Each check sends its own chat explanation on failure; the pool is checked only when the
        // client passes.
        if (!requireModdedClient(player) || !requirePool(player)) return;
        MinecraftServer server = player.level().getServer();
        ConnectleState state = ConnectleState.get(server);
        UUID id = player.getUUID();
        long today = DailyPicker.today();

        PlayerRecord record = state.record(id);
        StoredGame stored = record.daily().orElse(null);
        // A game saved on an earlier day is replaced, and any cached game is dropped so
        // handleDailyGuess's computeIfAbsent cannot pick up yesterday's board.
        if (stored == null || stored.day() != today) {
            // No stored game for today: start fresh.
            stored = freshDaily(today);
            // freshDaily returns null only when PuzzlePool.daily has nothing for this day.
            if (stored == null) return; // no puzzle assigned to today — can't open a board
            record = record.withDaily(stored);
            state.put(id, record);
            liveDaily.remove(id);
        }
        ConnectleGame game = stored.rehydrate(GameMode.DAILY);
        if (game == null) { // stored game couldn't be restored: deal a fresh one
            stored = freshDaily(today);
            if (stored == null) return;
            // Builds on the record already updated above, so only the daily slot changes.
            state.put(id, record.withDaily(stored));
            game = stored.rehydrate(GameMode.DAILY);
        }
        // Overwrites any cached game so later guesses hit exactly the board that is about to be
        // sent.
        liveDaily.put(id, game);
        // The record is re-read from state so the stats snapshot reflects any write made above;
        // the day is sent so the client knows which daily it is.
        Net.sendTo(player, openPayload(game, today, state.record(id).stats().snapshot()));
    }

    /**
     * Start a practice game dealt from the playable pool, steering clear of today's daily.
     * Finished games are dealt over; an unfinished one is resumed unless {@code forceNew} asks
     * for a fresh board.
     */
    public static void openRandom(ServerPlayer player, boolean forceNew) {
        if (!requireModdedClient(player) || !requirePool(player)) return;
        MinecraftServer server = player.level().getServer();
        ConnectleState state = ConnectleState.get(server);
        UUID id = player.getUUID();
        PlayerRecord record = state.record(id);
        StoredGame stored = record.random().orElse(null);

        // With forceNew, or nothing saved, game stays null and the block below deals a new board.
        ConnectleGame game = (stored == null || forceNew) ? null : stored.rehydrate(GameMode.RANDOM);
        // Never resume into a board that has since become today's daily.
        if (game != null && !game.status().finished() && isTodaysDaily(game)) {
            player.sendSystemMessage(Component.literal(
                    "Your practice puzzle became today's daily — dealing a new one.")
                    .withStyle(ChatFormatting.AQUA));
            game = null;
        }
        if (game == null || game.status().finished()) {
            // New deal, avoiding today's daily.
            Puzzle puzzle = PuzzlePool.practice(RNG, DailyPicker.today());
            if (puzzle == null) return;
            // Day 0 marks a practice game, and its layout seed comes from RNG, so tile order
            // varies per deal, unlike a daily.
            stored = StoredGame.fresh(0L, puzzle, ConnectleGame.layout(RNG.nextLong()));
            state.put(id, record.withRandom(stored));
            game = stored.rehydrate(GameMode.RANDOM);
        }
        liveRandom.put(id, game);
        // Practice games carry epoch day 0 in the open packet.
        Net.sendTo(player, openPayload(game, 0L, state.record(id).stats().snapshot()));
    }

    /** True when this game's board is the puzzle dealt to today's daily. */
    private static boolean isTodaysDaily(ConnectleGame game) {
        Puzzle daily = PuzzlePool.daily(DailyPicker.today());
        // Matching is by puzzle id, so the same puzzle counts as today's daily whatever its
        // layout.
        return daily != null && daily.id().equals(game.puzzle().id());
    }

    private static StoredGame freshDaily(long today) {
        Puzzle puzzle = PuzzlePool.daily(today);
        if (puzzle == null) return null;
        // The layout seed depends only on the day, so every player gets the same tile arrangement
        // for the same daily.
        return StoredGame.fresh(today, puzzle, ConnectleGame.layout(DailyPicker.layoutSeed(today)));
    }

    // ---- Guessing ----

    /** A player tries to lock in their four selected tiles (positions from the open packet). */
    public static void handleGuess(ServerPlayer player, GuessPayload payload) {
        int modeId = payload.mode();
        // The raw mode is range-checked before byId so an out-of-range value never reaches it; the
        // rejection echoes the value the client sent.
        if (modeId < 0 || modeId >= GameMode.VALUES.length) {
            reject(player, payload.mode(), null);
            return;
        }
        GameMode mode = GameMode.byId(payload.mode());
        // Tile positions are vetted by PayloadChecks before anything is read from state.
        if (!PayloadChecks.validTiles(payload.tiles())) {
            reject(player, mode.id(), null);
            return;
        }
        // Copies the positions into a fresh int array so the game works on its own array rather
        // than the packet's.
        int[] tiles = new int[payload.tiles().length];
        for (int i = 0; i < tiles.length; i++) tiles[i] = payload.tiles()[i];

        MinecraftServer server = player.level().getServer();
        ConnectleState state = ConnectleState.get(server);
        UUID id = player.getUUID();
        PlayerRecord record = state.record(id);
        // Any valid mode other than DAILY is handled as practice.
        if (mode == GameMode.DAILY) {
            handleDailyGuess(player, server, state, id, record, tiles);
        } else {
            handleRandomGuess(player, state, id, record, tiles);
        }
    }

    private static void handleDailyGuess(ServerPlayer player, MinecraftServer server,
                                         ConnectleState state, UUID id, PlayerRecord record, int[] tiles) {
        long today = DailyPicker.today();
        StoredGame stored = record.daily().orElse(null);
        // A guess against a missing or stale daily is refused and never recorded, prompting the
        // player to open the new one.
        if (stored == null || stored.day() != today) {
            liveDaily.remove(id);
            reject(player, GameMode.DAILY.id(),
                    "A new daily puzzle is available — run /connectle to open it.");
            return;
        }
        // Reuses the cached game when present; if rebuilding yields null, HashMap's
        // computeIfAbsent stores nothing and the guess is refused.
        ConnectleGame game = liveDaily.computeIfAbsent(id, ignored -> stored.rehydrate(GameMode.DAILY));
        if (game == null) {
            liveDaily.remove(id);
            reject(player, GameMode.DAILY.id(), null);
            return;
        }
        // Captured before submit so resultPayload can find the newly solved group at this index.
        int solvedBefore = game.solvedGroups().size();
        GuessOutcome outcome = game.submit(tiles);
        // A guess that doesn't count changes neither the game record nor stats.
        if (!outcome.counted()) {
            reject(player, GameMode.DAILY.id(), null);
            return;
        }
        // The counted guess is added to the stored game so the board can be rebuilt after a
        // restart or rejoin.
        record = record.withDaily(stored.withGuess(tiles));
        boolean finishedNow = game.status().finished();
        if (finishedNow) {
            boolean won = game.status() == GameStatus.WON;
            // Stats change only on the guess that ends the game, using its final mistake count and
            // today's day.
            record = record.withStats(record.stats().afterDaily(won, game.mistakes(), today));
            broadcastDailyResult(server, player, won, game.mistakes());
        }
        // All record changes are written in one put, after stats and the broadcast.
        state.put(id, record);
        // The snapshot comes from the updated record, so it already includes this finish.
        Net.sendTo(player, resultPayload(game, outcome, solvedBefore, record.stats().snapshot()));
    }

    private static void handleRandomGuess(ServerPlayer player, ConnectleState state, UUID id,
                                          PlayerRecord record, int[] tiles) {
        StoredGame stored = record.random().orElse(null);
        if (stored == null) {
            reject(player, GameMode.RANDOM.id(), "No practice game in progress — run /connectle random.");
            return;
        }
        ConnectleGame game = liveRandom.computeIfAbsent(id, ignored -> stored.rehydrate(GameMode.RANDOM));
        if (game == null) {
            liveRandom.remove(id);
            reject(player, GameMode.RANDOM.id(), null);
            return;
        }
        // Dealing invariant: a live practice game is never today's daily.
        if (!game.status().finished() && isTodaysDaily(game)) {
            liveRandom.remove(id);
            state.put(id, record.withRandom(null));
            reject(player, GameMode.RANDOM.id(),
                    "Your practice puzzle became today's daily — run /connectle random for a new one.");
            return;
        }
        int solvedBefore = game.solvedGroups().size();
        GuessOutcome outcome = game.submit(tiles);
        if (!outcome.counted()) {
            reject(player, GameMode.RANDOM.id(), null);
            return;
        }
        // Practice games update only the stored board; stats are never touched, so the snapshot
        // below is the unchanged one.
        state.put(id, record.withRandom(stored.withGuess(tiles)));
        if (game.status().finished()) sendRandomResultMessage(player, game);
        Net.sendTo(player, resultPayload(game, outcome, solvedBefore, record.stats().snapshot()));
    }

    // ---- Results ----

    /** Announce a daily finish to every player online. */
    private static void broadcastDailyResult(MinecraftServer server, ServerPlayer player,
                                             boolean won, int mistakes) {
        String name = player.getGameProfile().name();
        MutableComponent message;
        if (won) {
            // For example 0 mistakes gives "flawlessly", 1 gives "with 1 mistake" and 3 gives
            // "with 3 mistakes".
            String how = mistakes == 0 ? "flawlessly" : "with " + mistakes + (mistakes == 1 ? " mistake" : " mistakes");
            message = Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" solved today's Connectle ").withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(how).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal("!").withStyle(ChatFormatting.GREEN));
        } else {
            message = Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    .append(Component.literal(" couldn't crack today's Connectle — all ").withStyle(ChatFormatting.RED))
                    .append(Component.literal("4 lives").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .append(Component.literal(" gone.").withStyle(ChatFormatting.RED));
        }
        // The same component goes to everyone online, the solver included.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            online.sendSystemMessage(message);
        }
    }

    /** Practice games are private: the result goes to the player only. */
    private static void sendRandomResultMessage(ServerPlayer player, ConnectleGame game) {
        MutableComponent message;
        if (game.status() == GameStatus.WON) {
            int mistakes = game.mistakes();
            message = Component.literal(mistakes == 0
                    ? "Flawless — every group found without a slip!"
                    : "Solved with " + mistakes + (mistakes == 1 ? " mistake." : " mistakes."))
                    .withStyle(ChatFormatting.GREEN);
        } else {
            message = Component.literal("Out of lives — the groups were: ").withStyle(ChatFormatting.RED);
            // Lists every group's title in puzzle order, solved ones included, e.g. "A, B, C, D."
            List<Group> groups = game.puzzle().groups();
            for (int i = 0; i < groups.size(); i++) {
                // A separator goes before every title except the first.
                if (i > 0) message.append(Component.literal(", ").withStyle(ChatFormatting.RED));
                message.append(Component.literal(groups.get(i).title())
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            }
            message.append(Component.literal(".").withStyle(ChatFormatting.RED));
        }
        player.sendSystemMessage(message);
    }

    /** Tell the client a guess didn't count, optionally with a human-friendly reason. */
    private static void reject(ServerPlayer player, byte modeByte, String chatMessage) {
        if (chatMessage != null) {
            player.sendSystemMessage(Component.literal(chatMessage).withStyle(ChatFormatting.RED));
        }
        // The rejection carries no group, zero mistakes, IN_PROGRESS and empty stats; the real
        // game state stays on the server.
        Net.sendTo(player, new GuessResultPayload(modeByte, GuessOutcome.REJECTED.id(),
                GroupInfo.NONE, (byte) 0, GameStatus.IN_PROGRESS.id(), List.of(), StatsSnapshot.EMPTY));
    }

    // ---- Packet builders ----

    private static OpenGamePayload openPayload(ConnectleGame game, long epochDay, StatsSnapshot stats) {
        // Guesses and outcomes are parallel by index, one entry per counted guess.
        List<byte[]> guesses = new ArrayList<>(game.guessCount());
        byte[] outcomes = new byte[game.guessCount()];
        for (int i = 0; i < game.guessCount(); i++) {
            guesses.add(toBytes(game.guesses().get(i)));
            outcomes[i] = game.outcomes().get(i).id();
        }
        List<GroupInfo> solved = new ArrayList<>();
        // Solved groups are listed in the order the game reports them.
        for (int group : game.solvedGroups()) solved.add(groupInfo(game, group));
        // The last group list is empty unless the game has ended (see revealedGroups).
        return new OpenGamePayload(game.mode().id(), game.tileItems(), solved, guesses, outcomes,
                (byte) game.mistakes(), game.status().id(), revealedGroups(game), epochDay, stats);
    }

    private static GuessResultPayload resultPayload(ConnectleGame game, GuessOutcome outcome,
                                                    int solvedBefore, StatsSnapshot stats) {
        List<Integer> solved = game.solvedGroups();
        // The newly solved group is read from index solvedBefore.
        GroupInfo justSolved = (outcome == GuessOutcome.CORRECT && solved.size() > solvedBefore)
                ? groupInfo(game, solved.get(solvedBefore)) : GroupInfo.NONE;
        List<GroupInfo> revealed = new ArrayList<>();
        if (game.status().finished()) {
            // When the game ends, groups added to the solved list after the one just found are
            // revealed too; e.g. solvedBefore 2 and size 4 adds index 3, then the never-solved
            // groups follow.
            for (int i = solvedBefore + (justSolved.isNone() ? 0 : 1); i < solved.size(); i++) {
                revealed.add(groupInfo(game, solved.get(i)));
            }
            revealed.addAll(revealedGroups(game));
        }
        return new GuessResultPayload(game.mode().id(), outcome.id(), justSolved, (byte) game.mistakes(),
                game.status().id(), revealed, stats);
    }

    /** Groups the player never solved, revealed only once the game has ended. */
    private static List<GroupInfo> revealedGroups(ConnectleGame game) {
        // Unsolved groups stay hidden while the game is still running.
        if (!game.status().finished()) return List.of();
        List<GroupInfo> out = new ArrayList<>();
        for (int group : game.remainingGroups()) out.add(groupInfo(game, group));
        return out;
    }

    private static GroupInfo groupInfo(ConnectleGame game, int group) {
        Group g = game.puzzle().group(group);
        // Title, difficulty id and tile positions are packed for the client.
        return new GroupInfo(g.title(), g.difficulty().id(), toBytes(game.tilesOf(group)));
    }

    private static byte[] toBytes(int[] tiles) {
        byte[] out = new byte[tiles.length];
        // The narrowing cast keeps the low 8 bits, so positions are expected to fit in a byte.
        for (int i = 0; i < tiles.length; i++) out[i] = (byte) tiles[i];
        return out;
    }

    // ---- Preconditions ----

    /**
     * Requires a client that accepts this mod's open-game packet. A client that only knows
     * {@code connectle:open_game} (the standalone mod) is told to replace it with MCTGames.
     */
    private static boolean requireModdedClient(ServerPlayer player) {
        // Passing means the client registered this mod's open-game packet type.
        if (Net.canSend(player, OpenGamePayload.TYPE)) return true;
        // Checking the standalone mod's channel picks which explanation the player sees.
        String message = Net.canSend(player, Identifier.fromNamespaceAndPath(Connectle.MOD_ID, "open_game"))
                ? "You still have the standalone Connectle installed; replace it with MCTGames (same version as the server)."
                : "MCTGames must be installed on your client (same version as the server) to play.";
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
        return false;
    }

    private static boolean requirePool(ServerPlayer player) {
        // An empty pool means no bundled puzzle is playable here, so no board of either mode can
        // be dealt.
        if (!PuzzlePool.isEmpty()) return true;
        player.sendSystemMessage(Component.literal(
                "No playable puzzles on this server — Connectle can't deal a board.").withStyle(ChatFormatting.RED));
        return false;
    }
}
