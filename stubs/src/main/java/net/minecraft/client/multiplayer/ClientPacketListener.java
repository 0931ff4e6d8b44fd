// Stand-in for Minecraft's ClientPacketListener (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import stubhost.Connection;

/** The client's end of one connection: chat it was shown, payloads it got, channels it may use. */
public class ClientPacketListener {

    private final Connection connection;
    private final boolean gui;
    private final List<Component> chat = new ArrayList<>();
    private final List<CustomPacketPayload> received = new ArrayList<>();

    /** Host side: {@code gui} is true for the one client that has the Minecraft window. */
    public ClientPacketListener(Connection connection, boolean gui) {
        this.connection = connection;
        this.gui = gui;
    }

    /** Whether the server registered this payload's channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.serverHas(type.id());
    }

    /** Records a chat line; the window's client prints it too. */
    public void showChat(Component message) {
        chat.add(message);
        if (gui) Minecraft.output.accept("[chat] " + message.getString());
    }

    /** Host side: sends a payload to the server. */
    public void send(CustomPacketPayload payload) {
        connection.sendToServer(payload);
    }

    /** Host side: whether payloads go to the game's handlers (only for the window's client). */
    public boolean gui() {
        return gui;
    }

    /** Host side: every chat line shown, oldest first. */
    public List<Component> chat() {
        return chat;
    }

    /** Host side: every payload this client decoded, oldest first. */
    public List<CustomPacketPayload> received() {
        return received;
    }
}
