package io.github.zendanix.dailies.crosscraft;

import io.github.zendanix.dailies.core.Events;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;
import io.github.zendanix.dailies.crosscraft.net.SyncPayload;
import io.github.zendanix.dailies.crosscraft.server.GameManager;
import io.github.zendanix.dailies.crosscraft.server.PuzzlePool;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CrossCraft — the daily Minecraft mini crossword. */
public final class CrossCraft {

    private CrossCraft() {}

    public static final Logger LOGGER = LoggerFactory.getLogger("CrossCraft");

    public static void init() {
        // Networking: the server deals grids and answers syncs; only syncs travel client to server.
        Net.clientbound(OpenGamePayload.TYPE, OpenGamePayload.CODEC);
        Net.clientbound(ResultPayload.TYPE, ResultPayload.CODEC);
        Net.serverbound(SyncPayload.TYPE, SyncPayload.CODEC, GameManager::handleSync);

        // `/crosscraft` opens the day's grid, `/crosscraft random` resumes practice and
        // `/crosscraft random new` deals a fresh practice grid.
        Events.onCommands(dispatcher -> dispatcher.register(Commands.literal("crosscraft")
                .executes(ctx -> {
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

        // Lifecycle: names refresh on join, running clocks are banked on leave and on shutdown,
        // and the pool is rebuilt against each server's item registry.
        Events.onPlayerJoin(GameManager::onJoin);
        Events.onPlayerLeave(GameManager::onLeave);
        Events.onServerStarted(server -> {
            GameManager.clear();
            PuzzlePool.rebuild();
        });
        Events.onServerStopping(GameManager::flushAll);
        Events.onServerStopped(server -> GameManager.clear());

        LOGGER.info("[CrossCraft] ready — /crosscraft for the daily grid");
    }
}
