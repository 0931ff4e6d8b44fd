package io.github.zendanix.dailies.connectle.client;

import io.github.zendanix.dailies.connectle.Connectle;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.OpenGamePayload;
import io.github.zendanix.dailies.connectle.net.PayloadChecks;
import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.core.client.Screens;

import net.minecraft.client.gui.screens.Screen;

/** Client-side Connectle: opens the puzzle screen and applies server results. */
public final class ConnectleClient {

    private ConnectleClient() {}

    public static void init() {
        // This runs on the client whenever the server opens a puzzle. Every field is checked
        // before a screen is built from it.
        ClientNet.receive(OpenGamePayload.TYPE, (client, payload) -> {
            // The payload arrives off the wire: a malformed one is dropped
            // instead of being used to open the puzzle screen.
            if (!PayloadChecks.validOpen(payload)) {
                Connectle.LOGGER.warn("[Connectle] ignoring malformed game payload from server");
                return;
            }
            Screens.open(client, new ConnectleScreen(payload));
        });
        ClientNet.receive(GuessResultPayload.TYPE, (client, payload) -> {
            // A result is applied only if a Connectle screen is still the current screen. If the
            // player has closed it or moved to another screen, the result is dropped.
            Screen current = Screens.current(client);
            if (current instanceof ConnectleScreen screen) {
                screen.onGuessResult(payload);
            }
        });
    }
}
