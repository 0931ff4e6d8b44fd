// Stand-in for Minecraft's Minecraft client (the real game can't be had here): only what MCTGames calls.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The game client: the open screen, the player, the font, clipboard and sounds. The host drives it
 * through {@link #tick()}, {@link #pressKey}, {@link #typeChar}, {@link #click} and reads it through
 * {@link #render()} and {@link #describeScreen()}. Every screen is 480 by 270.
 */
public class Minecraft {
    /** Where chat lines, clipboard writes and sounds are printed, one line each. */
    public static Consumer<String> output = System.out::println;

    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;
    /** What shows behind the screens: the world. */
    private static final int WORLD = 0xFF6E8FB4;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public LocalPlayer player;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final SoundManager soundManager = new SoundManager();
    /** The screen that asked for typed text, or null: characters reach only it. */
    private Screen textInput;
    private int mouseX = -1;
    private int mouseY = -1;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Shows {@code screen}, or none for null; the screen it replaces is told it was removed. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** The connection to the server, or null when not in a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Turns typed-character input on for {@code screen}, or off again. */
    public void onTextInputFocusChange(Screen screen, boolean focused) {
        if (focused) {
            textInput = screen;
        } else if (textInput == screen) {
            textInput = null;
        }
    }

    // ---- host hooks (stand-in only) ---------------------------------------

    /** One client tick: the open screen ticks, then {@code ClientTickEvent.Post} is posted. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * A key press (SDL scancode, SDL modifiers: 1 is Shift): to the open screen, or with none open,
     * a click of every key mapping bound to the key.
     */
    public void pressKey(int key, int modifiers) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, modifiers));
        } else {
            KeyMapping.click(key);
        }
    }

    /** A typed character: reaches the open screen only while it has text input on. */
    public void typeChar(int codepoint) {
        if (screen != null && textInput == screen) {
            screen.charTyped(new CharacterEvent(codepoint));
        }
    }

    /** The mouse moves to x, y and clicks there; button 1 left, 2 middle, 3 right. */
    public void click(double x, double y, int button, boolean doubled) {
        mouseX = (int) x;
        mouseY = (int) y;
        if (screen != null) {
            screen.mouseClicked(new MouseButtonEvent(x, y, button), doubled);
        }
    }

    /** Draws the open screen over the world, the mouse where it last clicked. */
    public BufferedImage render() {
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        draw(image);
        return image;
    }

    /**
     * The open screen as lines: its class and title, then each text drawn (position and ARGB
     * colour), each item, and each button (label, bounds, active or not).
     */
    public List<String> describeScreen() {
        List<String> lines = new ArrayList<>();
        if (screen == null) {
            lines.add("no screen");
            return lines;
        }
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = draw(image);
        lines.add("screen " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\"");
        for (GuiGraphicsExtractor.DrawnText text : g.texts()) {
            lines.add(String.format("text \"%s\" at %d,%d color %08X%s", text.text(), text.x(), text.y(),
                    text.color(), text.scale() == 1f ? "" : " scale " + text.scale()));
        }
        for (GuiGraphicsExtractor.DrawnItem item : g.items()) {
            lines.add(String.format("item \"%s\" at %d,%d size %d", item.name(), item.x(), item.y(), item.size()));
        }
        for (Button button : screen.children()) {
            lines.add(String.format("button \"%s\" at %d,%d size %dx%d %s", button.getMessage().getString(),
                    button.getX(), button.getY(), button.getWidth(), button.getHeight(),
                    button.active ? "active" : "inactive"));
        }
        return lines;
    }

    private GuiGraphicsExtractor draw(BufferedImage image) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, WORLD);
        if (screen != null) {
            screen.extractBackground(g, mouseX, mouseY, 0f);
            screen.extractRenderState(g, mouseX, mouseY, 0f);
            g.renderDeferredElements();
        }
        return g;
    }

    /** The last text written to the clipboard. */
    public String clipboard() {
        return keyboardHandler.getClipboard();
    }

    /** Every sound played so far, by id, oldest first. */
    public List<String> sounds() {
        return soundManager.played();
    }
}
