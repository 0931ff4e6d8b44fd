// Stand-in host: the integrated server and client the launcher and tests drive (the real game can't be had here).
package stubhost;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.zendanix.dailies.Dailies;
import io.github.zendanix.dailies.client.DailiesClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stand-in host, for the launcher and for tests. The mod is constructed once per JVM (it keeps
 * static registrations); servers start and stop on any number of folders after that.
 *
 * <p>Before {@link #start}, {@link #dropItems} and {@link #setRecipes} change what the next server
 * has; {@link #stop} puts both back to the bundled data files. A server on {@code gameDir} keeps each
 * saved data as its codec's JSON in {@code gameDir/world/data/<namespace>_<path>.json} (an old
 * {@code craftle:games} save is {@code craftle_games.json}).
 *
 * <p>Players: {@link #joinLocal} is the window's player (client and server with the mod's channels,
 * or a server offering only the channels given); {@link #join} is a player without a window whose
 * client has the channels given: {@link #modChannels()}, {@link #NO_CHANNELS}, or e.g. an old
 * standalone {@code connectle:open_game}. Such a client decodes what it gets into
 * {@code client(player).received()} and hands nothing to the game's handlers.
 */
public final class Host {

    private Host() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    /** A side without the mod: no channels. */
    public static final Set<Identifier> NO_CHANNELS = Set.of();

    private static IEventBus modBus;
    private static MinecraftServer server;
    private static String recipes;
    private static final Map<ServerPlayer, Connection> CONNECTIONS = new LinkedHashMap<>();
    /** Messages to the server console, oldest first. */
    private static final List<String> CONSOLE = new ArrayList<>();

    /** Constructs the mod and posts its registration events; only the first call does anything. */
    public static synchronized void boot() {
        if (modBus != null) return;
        // The event bus logs through log4j-api; its simple logger stands in for a logging backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        modBus = BusBuilder.builder().build();
        new Dailies(modBus);
        new DailiesClient(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        MutableComponent.keyNames = name -> KeyMapping.ALL.containsKey(name)
                ? KeyMapping.ALL.get(name).getTranslatedKeyMessage().getString() : name;
    }

    /** Every channel the mod registered: what a side with the mod has. */
    public static Set<Identifier> modChannels() {
        return Channels.ids();
    }

    /** Drops item ids from the item registry until the next {@link #stop}. */
    public static void dropItems(String... ids) {
        for (String id : ids) {
            BuiltInRegistries.ITEM.remove(Identifier.parse(id));
        }
    }

    /** The next server's recipes, a JSON list like {@code stubdata/recipes.json}'s {@code recipes}; null for those. */
    public static void setRecipes(String json) {
        recipes = json;
    }

    /** Starts a server on {@code gameDir/world}, {@code gameDir} being the game folder. */
    public static MinecraftServer start(Path gameDir) {
        if (server != null) throw new IllegalStateException("A server is already running");
        FMLPaths.setGameDir(gameDir);
        boot();
        CONSOLE.clear();
        server = new MinecraftServer(gameDir.resolve("world"), Recipes.load(recipes != null ? recipes : Recipes.bundled()));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** Stops the server: stopping event, everyone leaves, saves written, stopped event. */
    public static void stop() {
        if (server == null) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        new ArrayList<>(CONNECTIONS.keySet()).forEach(Host::leave);
        server.saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        server = null;
        recipes = null;
        BuiltInRegistries.reloadItems();
    }

    /** The window's player joins; client and server both have the mod. */
    public static ServerPlayer joinLocal(String name) {
        return joinLocal(name, modChannels());
    }

    /** The window's player joins a server offering {@code serverChannels} (none: the server lacks the mod). */
    public static ServerPlayer joinLocal(String name, Set<Identifier> serverChannels) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) throw new IllegalStateException("The window already has a player");
        Connection connection = connect(name, true, modChannels(), serverChannels);
        client.player = new LocalPlayer(connection.client(), connection.player().getUUID(), name);
        return login(connection);
    }

    /** Another player, without a window, whose client has {@code clientChannels}. */
    public static ServerPlayer join(String name, Set<Identifier> clientChannels) {
        return login(connect(name, false, clientChannels, modChannels()));
    }

    private static Connection connect(String name, boolean gui, Set<Identifier> clientChannels, Set<Identifier> serverChannels) {
        if (server == null) throw new IllegalStateException("No server running");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new Connection(new ServerPlayer(server, id, name), gui, clientChannels, serverChannels);
    }

    private static ServerPlayer login(Connection connection) {
        ServerPlayer player = connection.player();
        CONNECTIONS.put(player, connection);
        server.getPlayerList().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList()));
        pump();
        return player;
    }

    /** A player leaves; the window's player also leaves the window. */
    public static void leave(ServerPlayer player) {
        Connection connection = CONNECTIONS.get(player);
        if (connection == null) return;
        if (connection.client().gui()) {
            // As on "Save and Quit": the screen closes first, what it sends still reaches the server.
            Minecraft.getInstance().setScreen(null);
            pump();
            Minecraft.getInstance().player = null;
        }
        CONNECTIONS.remove(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        connection.close();
    }

    /** Runs a command ({@code /} optional) as the player, or as the console for null; 0 when it fails. */
    public static int run(ServerPlayer player, String command) {
        Connection connection = CONNECTIONS.get(player);
        if (connection != null && connection.client().gui()) {
            // As on opening the chat: the screen closes first, what it sends reaches the server before the command.
            Minecraft.getInstance().setScreen(null);
            pump();
        }
        String input = command.startsWith("/") ? command.substring(1) : command;
        CommandSourceStack source = new CommandSourceStack(player, message -> {
            CONSOLE.add(message.getString());
            System.out.println("[console] " + message.getString());
        });
        int result = 0;
        try {
            result = server.getCommands().execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command /{} failed", input, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        pump();
        return result;
    }

    /** Messages the console got since the server started, oldest first. */
    public static List<String> console() {
        return CONSOLE;
    }

    /** Delivers every queued packet and chat line, both ways, until none is left. */
    public static void pump() {
        for (int round = 0; round < 1000; round++) {
            boolean any = false;
            for (Connection connection : new ArrayList<>(CONNECTIONS.values())) {
                any |= connection.pump();
            }
            if (!any) return;
        }
        throw new IllegalStateException("Packets keep coming");
    }

    /** n server ticks and n client ticks, packets delivered after each. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            pump();
            Minecraft.getInstance().tick();
            pump();
        }
    }

    /** The player's client: the chat it was shown and the payloads it got. */
    public static net.minecraft.client.multiplayer.ClientPacketListener client(ServerPlayer player) {
        return CONNECTIONS.get(player).client();
    }

    /** The chat lines the player's client was shown, as plain text. */
    public static List<String> chat(ServerPlayer player) {
        return client(player).chat().stream().map(Component::getString).toList();
    }

    /**
     * A key press to the window (SDL scancode). With no screen open it reaches the key mappings, and
     * one client tick runs so that they act on it, as the game's next tick would.
     */
    public static void key(int code, boolean shift) {
        Minecraft client = Minecraft.getInstance();
        boolean mappings = client.screen == null;
        client.pressKey(code, shift ? 1 : 0);
        pump();
        if (mappings) {
            client.tick();
            pump();
        }
    }

    /** Types each character of {@code text} into the window. */
    public static void type(String text) {
        text.codePoints().forEach(Minecraft.getInstance()::typeChar);
        pump();
    }

    /** A mouse click in the window; button 1 left, 2 middle, 3 right. */
    public static void click(double x, double y, int button, boolean doubled) {
        Minecraft.getInstance().click(x, y, button, doubled);
        pump();
    }

    /** The open screen: class, texts drawn, buttons. */
    public static List<String> screen() {
        return Minecraft.getInstance().describeScreen();
    }

    /** Draws the open screen into a PNG file. */
    public static void png(Path file) {
        try {
            ImageIO.write(Minecraft.getInstance().render(), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
