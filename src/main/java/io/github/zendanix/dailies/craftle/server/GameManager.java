package io.github.zendanix.dailies.craftle.server;

import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.DailyPicker;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.GameStatus;
import io.github.zendanix.dailies.craftle.game.Hint;
import io.github.zendanix.dailies.craftle.game.Recipe;
import io.github.zendanix.dailies.craftle.net.GuessPayload;
import io.github.zendanix.dailies.craftle.net.GuessResultPayload;
import io.github.zendanix.dailies.craftle.net.OpenGamePayload;
import io.github.zendanix.dailies.craftle.net.PayloadChecks;
import io.github.zendanix.dailies.craftle.net.StatsSnapshot;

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
import net.minecraft.world.item.ItemStack;

/**
 * Server game logic: opens recipes, grades guesses, persists progress, tracks stats, and
 * announces daily results to everyone online.
 */
public final class GameManager {
    /** Static-only holder; never instantiated. */
    private GameManager() {}

    /**
     * One shared generator for practice picks and practice palettes; daily palettes never draw
     * from it.
     */
    private static final Random RNG = new Random();

    /** Live daily games, keyed by player. */
    private static final Map<UUID, CraftleGame> liveDaily = new HashMap<>();
    /** Live practice games, keyed by player. */
    private static final Map<UUID, CraftleGame> liveRandom = new HashMap<>();

    /**
     * Drops only the in-memory games. Stored progress stays in CraftleState and is rehydrated on
     * the next open or guess.
     */
    public static void clear() {
        liveDaily.clear();
        liveRandom.clear();
    }

    /** Only the live copies go; the stored games survive, so a rejoining player resumes. */
    public static void onLeave(ServerPlayer player) {
        UUID id = player.getUUID();
        liveDaily.remove(id);
        liveRandom.remove(id);
    }

    // ---- Opening ----

    /** Open today's daily — the same recipe and palette for every player on the server. */
    public static void openDaily(ServerPlayer player) {
        if (!requireModdedClient(player) || !requirePool(player)) return;
        MinecraftServer server = player.level().getServer();
        CraftleState state = CraftleState.get(server);
        UUID id = player.getUUID();
        long today = DailyPicker.today();

        PlayerRecord record = state.record(id);
        StoredGame stored = record.daily().orElse(null);
        // A stored daily from an earlier day is replaced, never resumed.
        if (stored == null || stored.day() != today) {
            stored = freshDaily(today);
            if (stored == null) return;
            record = record.withDaily(stored);
            state.put(id, record);
            // Drop any live game from the old day so the guess path can't reuse it.
            liveDaily.remove(id);
        }
        CraftleGame game = stored.rehydrate(GameMode.DAILY);
        // Restore failed: today's progress is overwritten with a fresh deal.
        if (game == null) {
            stored = freshDaily(today);
            if (stored == null) return;
            state.put(id, record.withDaily(stored));
            game = stored.rehydrate(GameMode.DAILY);
        }
        liveDaily.put(id, game);
        Net.sendTo(player, openPayload(game, today, state.record(id).stats().snapshot()));
    }

    /**
     * Start a practice game dealt from the playable pool, steering clear of today's daily.
     * Finished games are dealt over; an unfinished one is resumed unless {@code forceNew} asks
     * for a fresh recipe.
     */
    public static void openRandom(ServerPlayer player, boolean forceNew) {
        if (!requireModdedClient(player) || !requirePool(player)) return;
        MinecraftServer server = player.level().getServer();
        CraftleState state = CraftleState.get(server);
        UUID id = player.getUUID();
        PlayerRecord record = state.record(id);
        StoredGame stored = record.random().orElse(null);

        CraftleGame game = (stored == null || forceNew) ? null : stored.rehydrate(GameMode.RANDOM);
        // Never resume into a recipe that has since become today's daily.
        if (game != null && !game.status().finished() && isTodaysDaily(game)) {
            player.sendSystemMessage(Component.literal(
                    "Your practice recipe became today's daily — dealing a new one.")
                    .withStyle(ChatFormatting.AQUA));
            game = null;
        }
        if (game == null || game.status().finished()) {
            Recipe recipe = RecipePool.practice(RNG, DailyPicker.today());
            if (recipe == null) return;
            // Practice games are stored with day 0, their palette dealt from RNG.
            stored = StoredGame.fresh(0L, recipe, CraftleGame.palette(recipe, RecipePool.items(), RNG));
            state.put(id, record.withRandom(stored));
            game = stored.rehydrate(GameMode.RANDOM);
        }
        liveRandom.put(id, game);
        // Practice opens carry epoch day 0.
        Net.sendTo(player, openPayload(game, 0L, state.record(id).stats().snapshot()));
    }

    /** True when this game's recipe is the one dealt to today's daily. */
    private static boolean isTodaysDaily(CraftleGame game) {
        Recipe daily = RecipePool.daily(DailyPicker.today());
        return daily != null && daily.id().equals(game.recipe().id());
    }

    private static StoredGame freshDaily(long today) {
        Recipe recipe = RecipePool.daily(today);
        if (recipe == null) return null;
        // The palette seed comes from the day, not from RNG, so everyone gets the same palette.
        return StoredGame.fresh(today, recipe,
                CraftleGame.palette(recipe, RecipePool.items(), new Random(DailyPicker.layoutSeed(today))));
    }

    // ---- Guessing ----

    /** A player submits the nine cells of their crafting grid (palette indices, -1 empty). */
    public static void handleGuess(ServerPlayer player, GuessPayload payload) {
        int modeId = payload.mode();
        if (modeId < 0 || modeId >= GameMode.VALUES.length) {
            reject(player, payload.mode(), null);
            return;
        }
        GameMode mode = GameMode.byId(payload.mode());
        // Cells are checked for shape before any state is read; the game checks them against
        // its own palette.
        if (!PayloadChecks.validCells(payload.cells(), CraftleGame.PALETTE_SIZE)) {
            reject(player, mode.id(), null);
            return;
        }
        int[] cells = new int[payload.cells().length];
        for (int i = 0; i < cells.length; i++) cells[i] = payload.cells()[i];

        MinecraftServer server = player.level().getServer();
        CraftleState state = CraftleState.get(server);
        UUID id = player.getUUID();
        PlayerRecord record = state.record(id);
        if (mode == GameMode.DAILY) {
            handleDailyGuess(player, server, state, id, record, cells);
        } else {
            handleRandomGuess(player, state, id, record, cells);
        }
    }

    private static void handleDailyGuess(ServerPlayer player, MinecraftServer server,
                                         CraftleState state, UUID id, PlayerRecord record, int[] cells) {
        long today = DailyPicker.today();
        StoredGame stored = record.daily().orElse(null);
        // A guess at yesterday's recipe is refused, not applied.
        if (stored == null || stored.day() != today) {
            liveDaily.remove(id);
            reject(player, GameMode.DAILY.id(),
                    "A new daily recipe is available — run /craftle to open it.");
            return;
        }
        CraftleGame game = liveDaily.computeIfAbsent(id, ignored -> stored.rehydrate(GameMode.DAILY));
        if (game == null) {
            liveDaily.remove(id);
            reject(player, GameMode.DAILY.id(), null);
            return;
        }
        List<Hint> hints = game.submit(cells);
        // Rejected guesses are neither stored nor counted.
        if (hints == null) {
            reject(player, GameMode.DAILY.id(), null);
            return;
        }
        record = record.withDaily(stored.withGuess(cells));
        if (game.status().finished()) {
            boolean won = game.status() == GameStatus.WON;
            // Daily stats change only on the guess that ends the game.
            record = record.withStats(record.stats().afterDaily(won, today));
            broadcastDailyResult(server, player, won, game.guessCount());
        }
        state.put(id, record);
        Net.sendTo(player, resultPayload(game, hints, record.stats().snapshot()));
    }

    private static void handleRandomGuess(ServerPlayer player, CraftleState state, UUID id,
                                          PlayerRecord record, int[] cells) {
        StoredGame stored = record.random().orElse(null);
        if (stored == null) {
            reject(player, GameMode.RANDOM.id(), "No practice game in progress — run /craftle random.");
            return;
        }
        CraftleGame game = liveRandom.computeIfAbsent(id, ignored -> stored.rehydrate(GameMode.RANDOM));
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
                    "Your practice recipe became today's daily — run /craftle random for a new one.");
            return;
        }
        List<Hint> hints = game.submit(cells);
        if (hints == null) {
            reject(player, GameMode.RANDOM.id(), null);
            return;
        }
        // Practice never touches stats; the snapshot comes from the unchanged record.
        state.put(id, record.withRandom(stored.withGuess(cells)));
        if (game.status().finished()) sendRandomResultMessage(player, game);
        Net.sendTo(player, resultPayload(game, hints, record.stats().snapshot()));
    }

    // ---- Results ----

    /** Announce a daily finish to every player online. */
    private static void broadcastDailyResult(MinecraftServer server, ServerPlayer player,
                                             boolean won, int guesses) {
        String name = player.getGameProfile().name();
        MutableComponent message;
        if (won) {
            message = Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" solved today's Craftle in ").withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(guesses + "/" + CraftleGame.MAX_GUESSES)
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal("!").withStyle(ChatFormatting.GREEN));
        } else {
            message = Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    .append(Component.literal(" couldn't craft today's Craftle — all ").withStyle(ChatFormatting.RED))
                    .append(Component.literal(CraftleGame.MAX_GUESSES + " guesses")
                            .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                    .append(Component.literal(" used.").withStyle(ChatFormatting.RED));
        }
        // Goes to everyone online, the solver included.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            online.sendSystemMessage(message);
        }
    }

    /** Practice games are private: the result goes to the player only. */
    private static void sendRandomResultMessage(ServerPlayer player, CraftleGame game) {
        MutableComponent message;
        if (game.status() == GameStatus.WON) {
            message = Component.literal("Solved in " + game.guessCount() + "/" + CraftleGame.MAX_GUESSES + ".")
                    .withStyle(ChatFormatting.GREEN);
        } else {
            message = Component.literal("Out of guesses — it was ").withStyle(ChatFormatting.RED)
                    .append(Component.literal(itemName(game.recipe().result()))
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(".").withStyle(ChatFormatting.RED));
        }
        player.sendSystemMessage(message);
    }

    /** The item's display name, as the client would show it. */
    private static String itemName(String id) {
        return new ItemStack(ItemIds.resolve(id)).getHoverName().getString();
    }

    /** Tell the client a guess didn't count, optionally with a human-friendly reason. */
    private static void reject(ServerPlayer player, byte modeByte, String chatMessage) {
        if (chatMessage != null) {
            player.sendSystemMessage(Component.literal(chatMessage).withStyle(ChatFormatting.RED));
        }
        // A rejection carries placeholder state: no hints, IN_PROGRESS and empty stats.
        Net.sendTo(player, new GuessResultPayload(modeByte, false, new byte[0],
                GameStatus.IN_PROGRESS.id(), List.of(), "", StatsSnapshot.EMPTY));
    }

    // ---- Packet builders ----

    private static OpenGamePayload openPayload(CraftleGame game, long epochDay, StatsSnapshot stats) {
        List<byte[]> guesses = new ArrayList<>(game.guessCount());
        List<byte[]> hints = new ArrayList<>(game.guessCount());
        for (int i = 0; i < game.guessCount(); i++) {
            guesses.add(toBytes(game.guesses().get(i)));
            hints.add(hintBytes(List.of(game.hints().get(i))));
        }
        return new OpenGamePayload(game.mode().id(), game.palette(), guesses, hints, game.status().id(),
                answer(game), result(game), epochDay, stats);
    }

    private static GuessResultPayload resultPayload(CraftleGame game, List<Hint> hints, StatsSnapshot stats) {
        return new GuessResultPayload(game.mode().id(), true, hintBytes(hints), game.status().id(),
                answer(game), result(game), stats);
    }

    /** The answer slots, sent only once the game has ended. */
    private static List<String> answer(CraftleGame game) {
        return game.status().finished() ? game.recipe().answer() : List.of();
    }

    /** The crafted item, sent only once the game has ended. */
    private static String result(CraftleGame game) {
        return game.status().finished() ? game.recipe().result() : "";
    }

    private static byte[] hintBytes(List<Hint> hints) {
        byte[] out = new byte[hints.size()];
        for (int i = 0; i < out.length; i++) out[i] = hints.get(i).id();
        return out;
    }

    private static byte[] toBytes(int[] cells) {
        byte[] out = new byte[cells.length];
        // Cells are -1..17, which a byte holds unchanged.
        for (int i = 0; i < cells.length; i++) out[i] = (byte) cells[i];
        return out;
    }

    // ---- Preconditions ----

    /**
     * Requires a client that accepts this mod's open-game packet. A client that only knows
     * {@code craftle:open_game} (the standalone mod) is told to replace it with MCTGames.
     */
    private static boolean requireModdedClient(ServerPlayer player) {
        if (Net.canSend(player, OpenGamePayload.TYPE)) return true;
        String message = Net.canSend(player, Identifier.fromNamespaceAndPath("craftle", "open_game"))
                ? "You still have the standalone Craftle installed; replace it with MCTGames (same version as the server)."
                : "MCTGames must be installed on your client (same version as the server) to play.";
        player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
        return false;
    }

    private static boolean requirePool(ServerPlayer player) {
        if (!RecipePool.isEmpty()) return true;
        player.sendSystemMessage(Component.literal(
                "No playable recipes on this server — Craftle can't deal a puzzle.").withStyle(ChatFormatting.RED));
        return false;
    }
}
