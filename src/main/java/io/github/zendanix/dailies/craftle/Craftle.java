package io.github.zendanix.dailies.craftle;

import io.github.zendanix.dailies.core.Events;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.craftle.net.GuessPayload;
import io.github.zendanix.dailies.craftle.net.GuessResultPayload;
import io.github.zendanix.dailies.craftle.net.OpenGamePayload;
import io.github.zendanix.dailies.craftle.server.GameManager;
import io.github.zendanix.dailies.craftle.server.RecipePool;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Craftle — guess the day's 3x3 crafting recipe in ten tries. */
public final class Craftle {

    private Craftle() {}

    public static final Logger LOGGER = LoggerFactory.getLogger("Craftle");

    public static void init() {
        // Networking: the server grades guesses and sends the results back.
        Net.clientbound(OpenGamePayload.TYPE, OpenGamePayload.CODEC);
        Net.clientbound(GuessResultPayload.TYPE, GuessResultPayload.CODEC);
        // Only guesses travel client to server.
        Net.serverbound(GuessPayload.TYPE, GuessPayload.CODEC, GameManager::handleGuess);

        // `/craftle` opens the day's recipe. `/craftle random` opens a practice one, `/craftle random new` a fresh one.
        Events.onCommands(dispatcher -> dispatcher.register(Commands.literal("craftle")
                .executes(ctx -> {
                    // getPlayerOrException makes the command fail for a source that is not a
                    // player, such as the console.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    GameManager.openDaily(player);
                    return 1;
                })
                .then(Commands.literal("random")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            GameManager.openRandom(player, false);
                            return 1;
                        })
                        .then(Commands.literal("new")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    GameManager.openRandom(player, true);
                                    return 1;
                                })))));

        // Lifecycle: a leaving player's game is dropped, and the recipe pool is rebuilt from the
        // server's recipes whenever a server starts or its datapacks are synced.
        Events.onPlayerLeave(GameManager::onLeave);
        Events.onServerStarted(server -> {
            GameManager.clear();
            RecipePool.rebuild(server);
        });
        Events.onDataPackReload(RecipePool::rebuild);
        Events.onServerStopped(server -> GameManager.clear());

        LOGGER.info("[Craftle] ready — /craftle for the daily recipe");
    }
}
