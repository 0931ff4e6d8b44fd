// Stand-in for Minecraft's MutableComponent (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings can still be changed. */
public class MutableComponent implements Component {

    /** Host hook: turns a key mapping's name into the name of its key; set by the client. */
    public static Function<String, String> keyNames = name -> name;

    private final String text;
    private final String keybind;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String keybind) {
        this.text = text;
        this.keybind = keybind;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(keybind != null ? keyNames.apply(keybind) : text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
