/*
 * Common entry point for the mod. The constructor registers the hub's payloads and starts each
 * puzzle feature. It then adds the hub commands and ties the hub to player and server events.
 * Net.register runs later, when the mod bus fires RegisterPayloadHandlersEvent, after every
 * Net.clientbound and Net.serverbound call here has run.
 */
package io.github.zendanix.dailies;

import io.github.zendanix.dailies.connectle.Connectle;
import io.github.zendanix.dailies.core.Events;
import io.github.zendanix.dailies.core.Net;
import io.github.zendanix.dailies.craftle.Craftle;
import io.github.zendanix.dailies.crosscraft.CrossCraft;
import io.github.zendanix.dailies.hub.HubManager;
import io.github.zendanix.dailies.hub.net.HubPlayPayload;
import io.github.zendanix.dailies.hub.net.HubRequestPayload;
import io.github.zendanix.dailies.hub.net.HubStatePayload;
import io.github.zendanix.dailies.server.LegacySaves;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** MCTGames — playable daily Minecraft puzzles reached from a shared hub. */
@Mod(Dailies.MOD_ID)
public class Dailies {

    public static final String MOD_ID = "dailies";
    public static final String DISPLAY_NAME = "MCTGames";
    /**
     * The logger is named by the display name, not by MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(DISPLAY_NAME);

    /** Namespaced {@code dailies:} resource id shared by every puzzle feature. */
    public static Identifier id(String path) {
        // For example, id("hub") gives the identifier dailies:hub.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public Dailies(IEventBus modBus) {
        Net.clientbound(HubStatePayload.TYPE, HubStatePayload.CODEC);
        Craftle.init();
        Connectle.init();
        CrossCraft.init();
        // A hub request carries nothing the handler reads; the reply is the current hub state,
        // sent to the requesting player.
        Net.serverbound(HubRequestPayload.TYPE, HubRequestPayload.CODEC,
                (player, payload) -> HubManager.sendState(player));
        Net.serverbound(HubPlayPayload.TYPE, HubPlayPayload.CODEC, HubManager::handlePlay);

        Events.onCommands(dispatcher -> {
            // Both literals come from the same factory, so /mctgames and /dailies act the same.
            dispatcher.register(HubManager.command("mctgames"));
            dispatcher.register(HubManager.command("dailies"));
        });

        // Hub lifecycle: player join/leave, ticking, and a reset on server start and stop.
        Events.onPlayerJoin(HubManager::onJoin);
        Events.onPlayerLeave(HubManager::onLeave);
        Events.onServerTick(HubManager::tick);
        Events.onServerStarted(server -> {
            // Clearing runs before the import, so imported data is not wiped, and so hub state
            // from an earlier server run does not carry over.
            HubManager.clear();
            LegacySaves.importAll(server);
        });
        Events.onServerStopped(server -> HubManager.clear());

        modBus.addListener((RegisterPayloadHandlersEvent event) -> {
            // "1" is the protocol version passed to the payload registrar.
            Net.register(event.registrar("1"));
        });

        LOGGER.info("[MCTGames] ready — /mctgames for today's puzzles");
    }

}
