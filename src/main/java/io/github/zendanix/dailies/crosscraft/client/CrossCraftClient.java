package io.github.zendanix.dailies.crosscraft.client;

import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.core.client.Screens;
import io.github.zendanix.dailies.crosscraft.CrossCraft;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.PayloadChecks;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;

import net.minecraft.client.gui.screens.Screen;

/** Client-side CrossCraft: opens the crossword screen and hands it the server's frames. */
public final class CrossCraftClient {

    private CrossCraftClient() {}

    public static void init() {
        ClientNet.receive(OpenGamePayload.TYPE, (client, payload) -> {
            // The payload arrives off the wire: a malformed one is dropped instead of being used
            // to build the screen.
            if (!PayloadChecks.validOpen(payload)) {
                CrossCraft.LOGGER.warn("[CrossCraft] ignoring malformed game payload from server");
                return;
            }
            Screens.open(client, new CrossCraftScreen(payload));
        });
        ClientNet.receive(ResultPayload.TYPE, (client, payload) -> {
            // A frame only means something to an open crossword; the screen checks it against its
            // own layout.
            Screen current = Screens.current(client);
            if (current instanceof CrossCraftScreen screen) {
                screen.onResult(payload);
            }
        });
    }
}
