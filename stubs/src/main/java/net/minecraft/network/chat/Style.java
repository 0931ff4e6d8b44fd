// Stand-in for Minecraft's Style (the real game can't be had here): only what MCTGames calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An immutable text style: colour (RGB or null), bold, underlined, click and hover events. */
public record Style(Integer color, boolean bold, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {

    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting format) {
        return format.getColor() == null ? this
                : new Style(format.getColor(), bold, underlined, clickEvent, hoverEvent);
    }

    public Style withBold(boolean on) {
        return new Style(color, on, underlined, clickEvent, hoverEvent);
    }

    public Style withUnderlined(boolean on) {
        return new Style(color, bold, on, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, underlined, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, underlined, clickEvent, event);
    }

    /** Applies one colour or format. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            default -> withColor(format);
        };
    }
}
