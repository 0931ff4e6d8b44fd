package io.github.zendanix.dailies;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import stubhost.Host;

/** What the tests read and press in the stand-in host's window, and what a player's client got. */
public final class OnScreen {

    private static final Pattern BUTTON = Pattern.compile("button \"(.*)\" at (\\d+),(\\d+) size .*");

    private OnScreen() {}

    /** Clicks the {@code nth} button with this label, as a player clicks it. */
    public static void press(String label, int nth) {
        for (String line : Host.screen()) {
            Matcher m = BUTTON.matcher(line);
            if (m.matches() && m.group(1).equals(label) && nth-- == 0) {
                Host.click(Integer.parseInt(m.group(2)) + 2, Integer.parseInt(m.group(3)) + 2, 1, false);
                return;
            }
        }
        fail("no button " + label + " in " + Host.screen());
    }

    public static void press(String label) {
        press(label, 0);
    }

    /** Whether the open screen drew a text containing {@code text}. */
    public static boolean shows(String text) {
        return Host.screen().stream().anyMatch(l -> l.startsWith("text \"") && l.contains(text));
    }

    /** The last payload of this type the player's client received. */
    public static <T extends CustomPacketPayload> T last(ServerPlayer player, Class<T> type) {
        List<CustomPacketPayload> got = Host.client(player).received();
        for (int i = got.size() - 1; i >= 0; i--) {
            if (type.isInstance(got.get(i))) return type.cast(got.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
