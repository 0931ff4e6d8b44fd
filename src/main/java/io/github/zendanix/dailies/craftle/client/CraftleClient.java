package io.github.zendanix.dailies.craftle.client;

import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.core.client.Screens;
import io.github.zendanix.dailies.craftle.Craftle;
import io.github.zendanix.dailies.craftle.net.GuessResultPayload;
import io.github.zendanix.dailies.craftle.net.OpenGamePayload;
import io.github.zendanix.dailies.craftle.net.PayloadChecks;

import net.minecraft.client.gui.screens.Screen;

/** Client-side Craftle: opens the recipe screen and applies server results. */
public final class CraftleClient {

    private CraftleClient() {}

    public static void init() {
        ClientNet.receive(OpenGamePayload.TYPE, (client, payload) -> {
            // The payload arrives off the wire: a malformed one is dropped instead of being used
            // to open the screen.
            if (!PayloadChecks.validOpen(payload)) {
                Craftle.LOGGER.warn("[Craftle] ignoring malformed game payload from server");
                return;
            }
            Screens.open(client, new CraftleScreen(payload));
        });
        ClientNet.receive(GuessResultPayload.TYPE, (client, payload) -> {
            // A result is applied only while a Craftle screen is the current screen.
            Screen current = Screens.current(client);
            if (current instanceof CraftleScreen screen) {
                screen.onGuessResult(payload);
            }
        });
    }
}
