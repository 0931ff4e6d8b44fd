// Stand-in host's loopback connection (the real game can't be had here): only what MCTGames calls.
package stubhost;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One player's connection: a queue each way. A payload is encoded with its channel's codec into a
 * Netty buffer when sent, and decoded and handed to the far side's handler when {@link #pump()} runs.
 */
public final class Connection {

    private static final Logger LOGGER = LoggerFactory.getLogger("Connection");

    private final Set<Identifier> clientChannels;
    private final Set<Identifier> serverChannels;
    private final Deque<Runnable> toClient = new ArrayDeque<>();
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private final ServerPlayer player;
    private final ClientPacketListener client;
    private boolean open = true;

    /** Joins {@code player} to a new client; each side has the channels given for it. */
    public Connection(ServerPlayer player, boolean gui, Set<Identifier> clientChannels, Set<Identifier> serverChannels) {
        this.player = player;
        this.clientChannels = Set.copyOf(clientChannels);
        this.serverChannels = Set.copyOf(serverChannels);
        this.client = new ClientPacketListener(this, gui);
        player.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerPlayer player() {
        return player;
    }

    public ClientPacketListener client() {
        return client;
    }

    public boolean clientHas(Identifier channel) {
        return clientChannels.contains(channel);
    }

    public boolean serverHas(Identifier channel) {
        return serverChannels.contains(channel);
    }

    public void sendToClient(CustomPacketPayload payload) {
        byte[] bytes = encode(payload, true);
        if (bytes != null) toClient.add(() -> receive(payload.type().id(), bytes, true));
    }

    public void sendToServer(CustomPacketPayload payload) {
        byte[] bytes = encode(payload, false);
        if (bytes != null) toServer.add(() -> receive(payload.type().id(), bytes, false));
    }

    public void sendChat(Component message) {
        toClient.add(() -> client.showChat(message));
    }

    public void close() {
        open = false;
        toClient.clear();
        toServer.clear();
    }

    /** Delivers everything queued so far; false when nothing was. */
    public boolean pump() {
        boolean any = false;
        for (Deque<Runnable> queue : List.of(toServer, toClient)) {
            // Payloads move only when pump is called, serverbound first, and the count taken up
            // front leaves anything queued during delivery for the next pump, whereas the game
            // delivers packets as they come off the network.
            for (int n = queue.size(); n > 0 && open; n--) {
                queue.poll().run();
                any = true;
            }
        }
        return any;
    }

    /** The payload's bytes; null (nothing sent) when closed or when the sender or receiver lacks its channel. */
    @SuppressWarnings("unchecked")
    private byte[] encode(CustomPacketPayload payload, boolean toClientSide) {
        Identifier id = payload.type().id();
        Channels.Channel<CustomPacketPayload> channel = (Channels.Channel<CustomPacketPayload>) Channels.get(id);
        if (!open) return null;
        if (channel == null || channel.toClient() != toClientSide) {
            throw new IllegalStateException("No " + (toClientSide ? "clientbound" : "serverbound") + " channel " + id);
        }
        boolean senderHas = toClientSide ? serverHas(id) : clientHas(id);
        boolean receiverHas = toClientSide ? clientHas(id) : serverHas(id);
        if (!senderHas || !receiverHas) {
            LOGGER.warn("Dropping payload {}: the {} has no such channel", id, receiverHas ? "sender" : "receiver");
            return null;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        channel.codec().encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        buf.release();
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private void receive(Identifier id, byte[] bytes, boolean onClient) {
        Channels.Channel<CustomPacketPayload> channel = (Channels.Channel<CustomPacketPayload>) Channels.get(id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        buf.writeBytes(bytes);
        CustomPacketPayload payload = channel.codec().decode(buf);
        int extra = buf.readableBytes();
        buf.release();
        if (extra > 0) throw new IllegalStateException("Payload " + id + " left " + extra + " bytes unread");
        if (onClient) {
            client.received().add(payload);
            // A client without gui keeps the payload in its received list and never runs the
            // handler, unlike the game, where every client handles what arrives.
            if (!client.gui()) return;
        }
        List<Runnable> work = new ArrayList<>();
        channel.handler().handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return onClient ? Minecraft.getInstance().player : player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                work.add(task);
            }
        });
        // Work queued through enqueueWork runs here, straight after the handler and on the thread
        // that pumps, whereas NeoForge hands it to the game thread to run later.
        work.forEach(Runnable::run);
    }
}
