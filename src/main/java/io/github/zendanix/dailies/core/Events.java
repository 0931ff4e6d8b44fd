/*
 * Turns NeoForge server-side events into calls on plain consumers, so a caller registers a handler
 * for the value it needs (a command dispatcher, the server or a player) rather than for the event
 * type itself. Each call adds a new listener to NeoForge.EVENT_BUS, so registering the same
 * handler twice makes it run twice, and nothing in this class ever removes a listener.
 */
package io.github.zendanix.dailies.core;

import com.mojang.brigadier.CommandDispatcher;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge event registration, nothing more: each method adds one listener to
 * {@code NeoForge.EVENT_BUS}, so the game code holds consumers, not event buses.
 */
public final class Events {

    /**
     * The class has only static registration methods and is never instantiated.
     */
    private Events() {}

    public static void onCommands(Consumer<CommandDispatcher<CommandSourceStack>> handler) {
        // addListener works out which event to listen for from the lambda's declared parameter
        // type, so the explicit type on e chooses the event.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> handler.accept(e.getDispatcher()));
    }

    public static void onServerStarted(Consumer<MinecraftServer> handler) {
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> handler.accept(e.getServer()));
    }

    public static void onServerStopping(Consumer<MinecraftServer> handler) {
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> handler.accept(e.getServer()));
    }

    /** After the server has fully stopped. */
    public static void onServerStopped(Consumer<MinecraftServer> handler) {
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> handler.accept(e.getServer()));
    }

    public static void onServerTick(Consumer<MinecraftServer> handler) {
        // The Post phase fires after the server's own work for that tick, so the handler runs once
        // per server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> handler.accept(e.getServer()));
    }

    public static void onPlayerJoin(Consumer<ServerPlayer> handler) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            // The instanceof check passes only server-side players to the handler and skips any
            // other entity the event carries.
            if (e.getEntity() instanceof ServerPlayer sp) {
                handler.accept(sp);
            }
        });
    }

    public static void onPlayerLeave(Consumer<ServerPlayer> handler) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                handler.accept(sp);
            }
        });
    }

    /** Fires on datapack sync, handing over the server that owns the player list. */
    public static void onDataPackReload(Consumer<MinecraftServer> handler) {
        // The event carries no server directly, so the server is reached through the player list
        // it provides.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> handler.accept(e.getPlayerList().getServer()));
    }
}
