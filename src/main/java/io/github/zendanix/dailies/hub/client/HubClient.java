package io.github.zendanix.dailies.hub.client;

import io.github.zendanix.dailies.Dailies;
import io.github.zendanix.dailies.core.GameId;
import io.github.zendanix.dailies.core.client.ClientEvents;
import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.core.client.Screens;
import io.github.zendanix.dailies.hub.net.HubChecks;
import io.github.zendanix.dailies.hub.net.HubPlayPayload;
import io.github.zendanix.dailies.hub.net.HubRequestPayload;
import io.github.zendanix.dailies.hub.net.HubStatePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Client side of the hub: the keybind, and one request on the wire at a time.
 */
public final class HubClient {
    /** How long to wait before assuming the server dropped a request, in client ticks. */
    private static final int REPLY_TIMEOUT_TICKS = 60;

    private static KeyMapping hubKey;
    private static boolean pending;
    private static int pendingTicks;
    /** Whether the reply now awaited answers a request we sent. */
    private static boolean requested;

    private HubClient() {}

    public static void init() {
        hubKey = ClientEvents.registerKey(new KeyMapping("key.dailies.hub", 11,
                ClientEvents.category(Dailies.id("dailies"))));

        ClientEvents.onClientTick(client -> {
            // Drains every press queued this tick. Repeated presses still send one request,
            // because request() does nothing while one is pending.
            while (hubKey.consumeClick()) {
                open(client);
            }
            // At 60 ticks this is about three seconds. Clearing pending lets the next request go
            // out. requested stays set, so a late reply still counts as one we asked for.
            if (pending && --pendingTicks <= 0) {
                pending = false;
                if (Screens.current(client) instanceof HubScreen hub) {
                    hub.noReply();
                }
            }
        });

        ClientNet.receive(HubStatePayload.TYPE, (client, payload) -> {
            // Any state clears the wait, whether unsolicited or malformed.
            pending = false;
            // Read before clearing. If the player closed the hub after asking, the reply is
            // dropped rather than reopening it.
            boolean weAsked = requested;
            requested = false;
            Screen current = Screens.current(client);
            // A state that fails the cross-checks is dropped, not applied.
            if (!HubChecks.validState(payload)) {
                Dailies.LOGGER.warn("[MCTGames] ignoring malformed hub state from server");
                if (current instanceof HubScreen hub) {
                    hub.stateError();
                }
                return;
            }
            if (current instanceof HubScreen hub) {
                hub.apply(payload);
            } else if (current == null && !weAsked) {
                // Nothing on screen and nobody asked: an unsolicited push opens the hub.
                Screens.open(client, new HubScreen(payload));
            }
        });
    }

    public static boolean matches(KeyEvent event) {
        // False before init() has registered the key.
        return hubKey != null && hubKey.matches(event);
    }

    public static Component keyName() {
        return hubKey == null ? Component.literal("?") : hubKey.getTranslatedKeyMessage();
    }

    /**
     * Opens the hub unless it is already showing, then asks the server for the current state.
     */
    public static void open(Minecraft client) {
        if (client.player == null) return;
        // Checked before any screen opens, so a server without the channel gets a chat message,
        // not an empty hub.
        if (!ClientNet.canSend(HubRequestPayload.TYPE)) {
            client.player.sendSystemMessage(
                    Component.literal("MCTGames isn't installed on this server.")
                            .withStyle(ChatFormatting.RED));
            return;
        }
        // Keeps a hub already showing, with its state and help pane, instead of replacing it.
        if (!(Screens.current(client) instanceof HubScreen)) {
            Screens.open(client, new HubScreen(null));
        }
        request();
    }

    /** Asks the server for the current state; a no-op while a request is already in flight. */
    public static void request() {
        if (pending || !ClientNet.canSend(HubRequestPayload.TYPE)) return;
        pending = true;
        requested = true;
        pendingTicks = REPLY_TIMEOUT_TICKS;
        ClientNet.sendToServer(HubRequestPayload.INSTANCE);
    }

    /**
     * Asks the server to open a game, daily or practice.
     */
    public static void play(GameId game, boolean practice, boolean forceNew) {
        // Not tracked by pending. HubScreen throttles repeat presses with its own openingTicks.
        if (!ClientNet.canSend(HubPlayPayload.TYPE)) return;
        ClientNet.sendToServer(new HubPlayPayload(game.id(), practice, forceNew));
    }
}
