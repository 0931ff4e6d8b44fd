package io.github.zendanix.dailies.core.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opening and reading the client's current screen. */
public final class Screens {

    private Screens() {}

    public static void open(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }

    /** The open screen, or null when the player is in the world. */
    public static Screen current(Minecraft client) {
        return client.screen;
    }
}
