// Stand-in for Minecraft's Style (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An immutable text style: colour (RGB or null), bold, italic, underlined, click and hover events. */
public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                    ClickEvent clickEvent, HoverEvent hoverEvent) {

    public static final Style EMPTY = new Style(null, false, false, false, false, null, null);

    public Style withColor(ChatFormatting format) {
        return format.getColor() == null ? this
                : new Style(format.getColor(), bold, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style withBold(boolean on) {
        return new Style(color, on, italic, underlined, strikethrough, clickEvent, hoverEvent);
    }

    public Style withUnderlined(boolean on) {
        return new Style(color, bold, italic, on, strikethrough, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, clickEvent, event);
    }

    /** Applies one colour or format; RESET gives the empty style. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, clickEvent, hoverEvent);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, clickEvent, hoverEvent);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }
}
