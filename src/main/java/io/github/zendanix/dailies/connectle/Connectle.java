package io.github.zendanix.dailies.connectle;

import io.github.zendanix.dailies.connectle.net.GuessPayload;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.OpenGamePayload;
import io.github.zendanix.dailies.connectle.server.GameManager;
import io.github.zendanix.dailies.connectle.server.PuzzlePool;
import io.github.zendanix.dailies.core.Events;
import io.github.zendanix.dailies.core.Net;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Connectle — the daily four-groups-of-four puzzle. */
public final class Connectle {

    public static final String MOD_ID = "connectle";

    private Connectle() {}

    public static final Logger LOGGER = LoggerFactory.getLogger("Connectle");

    public static void init() {
        // Networking: the server grades guesses and sends the results back.
        Net.clientbound(OpenGamePayload.TYPE, OpenGamePayload.CODEC);
        Net.clientbound(GuessResultPayload.TYPE, GuessResultPayload.CODEC);
        // Only guesses travel client to server. GameManager grades them, and results go back as
        // GuessResultPayload.
        Net.serverbound(GuessPayload.TYPE, GuessPayload.CODEC, GameManager::handleGuess);

        // `/connectle` opens the day's puzzle. `/connectle random` opens a random one, `/connectle random new` a fresh random one.
        Events.onCommands(dispatcher -> dispatcher.register(Commands.literal("connectle")
                .executes(ctx -> {
                    // getPlayerOrException makes the command fail for a source that is not a
                    // player, such as the console.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    GameManager.openDaily(player);
                    // Returning 1 tells Brigadier the command succeeded.
                    return 1;
                })
                .then(Commands.literal("random")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // `random` passes false and `random new` passes true. Nothing else
                            // differs between the two branches.
                            GameManager.openRandom(player, false);
                            return 1;
                        })
                        .then(Commands.literal("new")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    GameManager.openRandom(player, true);
                                    return 1;
                                })))));

        // Lifecycle: a leaving player's game is dropped, and the random pool
        // is rebuilt whenever a server starts.
        Events.onPlayerLeave(GameManager::onLeave);
        Events.onServerStarted(server -> {
            // Games are cleared on both start and stop, so no game carries from one server run
            // into the next.
            GameManager.clear();
            PuzzlePool.rebuild();
        });
        Events.onServerStopped(server -> GameManager.clear());

        LOGGER.info("[Connectle] ready — /connectle for the daily puzzle");
    }
}
