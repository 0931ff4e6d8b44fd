package io.github.zendanix.dailies.hub;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.github.zendanix.dailies.core.DailyClock;
import io.github.zendanix.dailies.core.GameId;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.core.Platform;
import io.github.zendanix.dailies.hub.net.HubGameState;
import io.github.zendanix.dailies.hub.net.HubPlayPayload;
import io.github.zendanix.dailies.hub.net.HubStatePayload;
import io.github.zendanix.dailies.server.DailiesState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The cross-game dashboard: the hub command plus a once-a-day sign-in nudge. It composes its
 * state from the per-game stores.
 */
public final class HubManager {

    private HubManager() {}

    /** Delay between join and the sign-in notice. */
    private static final int NOTICE_DELAY_TICKS = 60;

    /**
     * Players who joined recently and still owe their once-per-day sign-in check; a countdown in
     * ticks.
     */
    private static final Map<UUID, Integer> pendingNotices = new HashMap<>();

    /** Forgets pending notices. */
    public static void clear() {
        pendingNotices.clear();
    }

    /**
     * Builds the hub command under {@code literal}: opens the dashboard on the client, with one
     * subcommand per game for direct play.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command(String literal) {
        // With no argument, the command only sends the dashboard. Returning 1 reports one success
        // to Brigadier.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal(literal)
                .executes(ctx -> {
                    sendState(ctx.getSource().getPlayerOrException());
                    return 1;
                });
        // Direct play, one subcommand per game.
        for (GameId game : GameId.VALUES) {
            root.then(Commands.literal(game.command())
                    .executes(ctx -> {
                        openDaily(ctx.getSource().getPlayerOrException(), game);
                        return 1;
                    }));
        }
        return root;
    }

    /** Sends the current dashboard state to one player. */
    public static void sendState(ServerPlayer player) {
        // A client that cannot receive the hub payload gets a chat message instead of a packet.
        if (!Net.canSend(player, HubStatePayload.TYPE)) {
            player.sendSystemMessage(Component.literal(
                    "MCTGames must be installed on your client (same version as the server)"
                            + " to play.").withStyle(ChatFormatting.RED));
            return;
        }
        Net.sendTo(player, state(player));
    }

    /** Builds the dashboard payload: each game's status, read from its own store. */
    static HubStatePayload state(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        DailiesState state = DailiesState.get(server);
        DailiesState.Bundle bundle = state.bundle(player.getUUID());
        // The day is read once, so every row is judged against the same day.
        long today = DailyClock.today();

        List<HubGameState> games = new ArrayList<>(GameId.VALUES.length);
        for (GameId game : GameId.VALUES) {
            games.add(GameStatus.of(game, bundle, today));
        }
        return new HubStatePayload(today, DailyClock.secondsUntilRollover(), version(), games);
    }

    /** Answers the dashboard's play buttons. */
    public static void handlePlay(ServerPlayer player, HubPlayPayload payload) {
        // The id is checked first so that byId only ever sees a valid id.
        if (!GameId.validId(payload.game())) {
            // A stale or hostile client: resend the truth rather than execute anything.
            sendState(player);
            return;
        }
        GameId game = GameId.byId(payload.game());
        if (payload.practice()) {
            openRandom(player, game, payload.forceNew());
        } else {
            openDaily(player, game);
        }
    }

    private static void openDaily(ServerPlayer player, GameId game) {
        switch (game) {
            case CRAFTLE -> io.github.zendanix.dailies.craftle.server.GameManager.openDaily(player);
            case CONNECTLE -> io.github.zendanix.dailies.connectle.server.GameManager.openDaily(player);
            case CROSSCRAFT -> io.github.zendanix.dailies.crosscraft.server.GameManager.openDaily(player);
        }
    }

    private static void openRandom(ServerPlayer player, GameId game, boolean forceNew) {
        switch (game) {
            case CRAFTLE -> io.github.zendanix.dailies.craftle.server.GameManager
                    .openRandom(player, forceNew);
            case CONNECTLE -> io.github.zendanix.dailies.connectle.server.GameManager
                    .openRandom(player, forceNew);
            case CROSSCRAFT -> io.github.zendanix.dailies.crosscraft.server.GameManager
                    .openRandom(player, forceNew);
        }
    }

    /** Player joined: schedule the sign-in check. */
    public static void onJoin(ServerPlayer player) {
        // Rejoining replaces any pending countdown, restarting it at the full delay (3 seconds at
        // 20 ticks per second).
        pendingNotices.put(player.getUUID(), NOTICE_DELAY_TICKS);
    }

    /** Player left: no notice to send. */
    public static void onLeave(ServerPlayer player) {
        pendingNotices.remove(player.getUUID());
    }

    /** Server tick: counts down pending notices and fires those that are due. */
    public static void tick(MinecraftServer server) {
        if (pendingNotices.isEmpty()) return;

        List<UUID> due = null;
        // Counters are updated in place through setValue. Removal waits for the second loop,
        // because removing from the map while iterating entrySet would throw
        // ConcurrentModificationException.
        for (Map.Entry<UUID, Integer> entry : pendingNotices.entrySet()) {
            int left = entry.getValue() - 1;
            entry.setValue(left);
            // Using <= rather than == still fires an entry that somehow went below zero.
            if (left <= 0) {
                if (due == null) due = new ArrayList<>();
                due.add(entry.getKey());
            }
        }
        if (due == null) return;

        for (UUID id : due) {
            pendingNotices.remove(id);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // Left during the grace period: no notice.
            if (player != null) notify(player, server);
        }
    }

    /**
     * Tells a player that today's puzzles are waiting — at most once per day, only when something
     * is actually unplayed and playable, and only to players who have the mod installed (a
     * vanilla client cannot open the screen it points at).
     */
    private static void notify(ServerPlayer player, MinecraftServer server) {
        // This returns before the day is recorded, so a player who joins later with the mod
        // installed can still get today's nudge.
        if (!Net.canSend(player, HubStatePayload.TYPE)) return;

        long today = DailyClock.today();
        DailiesState state = DailiesState.get(server);
        UUID id = player.getUUID();
        // The bundle read here is reused for the statuses below. Recording the notified day does
        // not affect them.
        DailiesState.Bundle bundle = state.bundle(id);
        // First and foremost: a player gets at most one sign-in nudge a day.
        if (bundle.lastNotifiedDay() == today) return;
        // Consume the day even when nothing is announced — there is nothing left to say today.
        state.put(id, bundle.withNotifiedDay(today));

        List<String> waiting = new ArrayList<>();
        for (GameId game : GameId.VALUES) {
            HubGameState status = GameStatus.of(game, bundle, today);
            // Only games not started today are announced. In-progress games, and games whose pool
            // is empty, are left out.
            if (status.available() && status.status() == HubStatus.NOT_STARTED.id()) {
                waiting.add(game.displayName());
            }
        }
        // The day is already consumed, so nothing more is said today even when no game is waiting.
        if (waiting.isEmpty()) return;

        MutableComponent message = Component.literal("Today's puzzles are waiting: ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(String.join(", ", waiting))
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" — press ").withStyle(ChatFormatting.GOLD))
                .append(Component.keybind("key.dailies.hub").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" or ").withStyle(ChatFormatting.GOLD))
                // Clicking runs the command, which opens the dashboard like the key does.
                .append(Component.literal("/mctgames").withStyle(style -> style
                        .withColor(ChatFormatting.AQUA)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent.RunCommand("mctgames"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Open the MCTGames hub")))))
                .append(Component.literal(".").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(message);
    }

    /** The running mod version, sent with the dashboard payload. */
    private static String version() {
        return Platform.modVersion();
    }
}
