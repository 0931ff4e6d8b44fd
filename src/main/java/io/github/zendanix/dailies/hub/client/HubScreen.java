/*
 * Shows whatever hub state the server last sent, as a list of games or as a help pane. apply sorts
 * the payload's rows into GameId order and sets a reset deadline, init builds the buttons from
 * those rows, and the extract methods draw the panel, rows and footer. HubClient calls apply,
 * noReply and stateError from the network side, and button presses go back out through
 * HubClient.play. tick counts down the flash text, a pending open and the reset deadline; the last
 * two can each send a fresh HubClient.request. showHelp switches both the widget layout and the
 * drawing between the list and the help pane.
 */
package io.github.zendanix.dailies.hub.client;

import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.GameId;
import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.core.Platform;
import io.github.zendanix.dailies.hub.HubStatus;
import io.github.zendanix.dailies.hub.net.HubGameState;
import io.github.zendanix.dailies.hub.net.HubStatePayload;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * The hub: a modal menu in the panel look of {@link HubChrome}. One row per game, with a play and a
 * practice button each, and a "?" for the help pane.
 *
 * <p>Nothing here decides anything: the screen shows whatever state the server last sent.
 */
public class HubScreen extends Screen {
    /**
     * Layout offsets are relative to panelTop or panelLeft: rows start at ROW_TOP and step by
     * ROW_H, so three rows end at 22 + 3 * 52 = 178, just above the groove at RULE_TOP 182.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 236;
    private static final int ROW_TOP = 22;
    private static final int ROW_H = 52;
    private static final int RULE_TOP = 182;
    private static final int FOOTER_TOP = 190;
    private static final int BUTTON_TOP = 208;
    private static final int BUTTON_W = 62;
    /** How long a flash message, and a pending open, lasts, in ticks. */
    private static final int FLASH_TICKS = 60;

    /**
     * ARGB colours with full alpha, used for text drawn without a shadow.
     */
    private static final int TEXT_DARK = 0xFF3F3F3F;
    private static final int TEXT_SOFT = 0xFF6A6A6A;
    private static final int TEXT_GREEN = 0xFF1E7A1E;
    private static final int TEXT_RED = 0xFFB02E26;
    private static final int TEXT_GOLD = 0xFF9A6A00;

    /**
     * Null until the first payload arrives; until then the screen draws only the title and a
     * waiting or flash message.
     */
    private HubStatePayload state;
    private final List<HubGameState> rows = new ArrayList<>();
    /**
     * Wall-clock time in milliseconds when the daily puzzles reset; it is set back to 0 once the
     * reset request has gone out.
     */
    private long deadline;
    private boolean showHelp;
    /** Set when the help pane is toggled, so the second click of a double-click is swallowed. */
    private boolean swapped;
    /**
     * A null flash means the footer shows the countdown and version line instead.
     */
    private String flash;
    private int flashColor;
    private int flashTicks;
    /**
     * Counts down after a play press; while above zero, further presses are ignored.
     */
    private int openingTicks;
    private Button contrastButton;

    /**
     * Recomputed on every init, so they follow window resizes.
     */
    private int panelLeft;
    private int panelTop;
    private int centerX;
    private int helpW;

    /**
     * A null initial state means the screen opened before any reply; apply runs later from
     * HubClient.
     */
    public HubScreen(HubStatePayload initial) {
        super(Component.literal("MCTGames"));
        if (initial != null) {
            apply(initial);
        }
    }

    /**
     * Replaces the whole state; the screen keeps no part of the previous payload.
     */
    public void apply(HubStatePayload payload) {
        this.state = payload;
        rows.clear();
        // Rows follow the order of GameId.VALUES, whatever order the state arrives in.
        for (GameId game : GameId.VALUES) {
            // Rows whose game id matches no GameId are dropped, and duplicate ids for the same
            // game are all kept.
            for (HubGameState row : payload.games()) {
                if (row.game() == game.id()) {
                    rows.add(row);
                }
            }
        }
        // The 1000L keeps the multiply in long; for example 90 seconds left gives a deadline of
        // now + 90000 ms.
        deadline = System.currentTimeMillis() + payload.secondsToReset() * 1000L;
        // A fresh state ends any pending open.
        openingTicks = 0;
        // Rebuild the buttons only once the screen has been initialised.
        if (minecraft != null && this.width > 0) {
            // rebuildWidgets runs init again, so button labels and active flags follow the new
            // rows.
            this.rebuildWidgets();
        }
    }

    /** Called when a request went unanswered. */
    public void noReply() {
        // Only worth saying if we have nothing to show at all; stale state beats an error.
        if (state == null) {
            // Shown in the centre while state is null; once state exists, the older state is left
            // on screen without a message.
            setFlash("No answer from the server.", TEXT_RED);
        }
    }

    /** Called when a reply arrived but did not survive the client's cross-checks. */
    public void stateError() {
        // Unlike noReply, this flashes even when older state is showing; it then replaces the
        // footer countdown.
        setFlash("Unreadable reply. Check the server's version.", TEXT_RED);
    }

    /**
     * A new message replaces any current one and restarts the full FLASH_TICKS timer.
     */
    private void setFlash(String message, int color) {
        flash = message;
        flashColor = color;
        flashTicks = FLASH_TICKS;
    }

    @Override
    protected void init() {
        // panelLeft can go negative on a window narrower than PANEL_W, but panelTop is clamped,
        // e.g. height 200 gives (200 - 236) / 2 = -18, raised to 4.
        panelLeft = (this.width - PANEL_W) / 2;
        panelTop = Math.max(4, (this.height - PANEL_H) / 2);
        centerX = panelLeft + PANEL_W / 2;
        helpW = PANEL_W - 44;
        contrastButton = null;

        // The help pane has only the contrast and Back buttons; returning here skips every row
        // button.
        if (showHelp) {
            contrastButton = addRenderableWidget(Button.builder(contrastLabel(), b -> toggleContrast())
                    .bounds(centerX - 102, panelTop + 180, 150, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Back"), b -> setHelp(false))
                    .bounds(centerX + 52, panelTop + 180, 50, 20).build());
            return;
        }

        // Buttons sit 8 pixels in from the right edge, at panelLeft + 230.
        int buttonX = panelLeft + PANEL_W - 8 - BUTTON_W;
        for (int i = 0; i < rows.size(); i++) {
            HubGameState row = rows.get(i);
            GameId game = GameId.byId(row.game());
            int rowY = panelTop + ROW_TOP + i * ROW_H;
            // Any status other than not started or in progress labels the play button "View".
            HubStatus status = HubStatus.byId(row.status());

            String play = status == HubStatus.NOT_STARTED ? "Play"
                    : status == HubStatus.IN_PROGRESS ? "Resume" : "View";
            Button playButton = addRenderableWidget(
                    Button.builder(Component.literal(play), b -> play(game, false, false))
                            .bounds(buttonX, rowY + 4, BUTTON_W, 20).build());

            // The practice button names what it will do; at state 2 it forces a new deal.
            String practice = row.practice() == HubGameState.PRACTICE_IN_PROGRESS ? "Resume practice"
                    : row.practice() == HubGameState.PRACTICE_FINISHED ? "New practice" : "Practice";
            // Computed per row and captured by the lambda, so each button sends the flag for its
            // own row.
            boolean forceNew = row.practice() == HubGameState.PRACTICE_FINISHED;
            Button practiceButton = addRenderableWidget(
                    Button.builder(Component.literal(practice), b -> play(game, true, forceNew))
                            .bounds(buttonX, rowY + 27, BUTTON_W, 20).build());

            // Unavailable games keep their row (name, streak and reason readable) but cannot be
            // opened.
            playButton.active = row.available();
            // Inactive buttons still render, keeping the row layout the same for available and
            // unavailable games.
            practiceButton.active = row.available();
        }

        // Close and "?" are added after the rows, so they exist in list mode even before any state
        // has arrived.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(centerX - 25, panelTop + BUTTON_TOP, 50, 20).build());
        addRenderableWidget(Button.builder(Component.literal("?"), b -> setHelp(true))
                .bounds(panelLeft + PANEL_W - 22, panelTop + 5, 16, 16).build());
    }

    /** Shows the current high-contrast setting. */
    private Component contrastLabel() {
        return Component.literal("High Contrast: " + (DailiesConfig.highContrast ? "ON" : "OFF"));
    }

    /**
     * Only reachable from the help pane's button, which is exactly when init has set
     * contrastButton.
     */
    private void toggleContrast() {
        DailiesConfig.highContrast = !DailiesConfig.highContrast;
        DailiesConfig.save();
        contrastButton.setMessage(contrastLabel());
    }

    /**
     * Marks the swap so mouseClicked can drop the double-click that follows, then rebuilds the
     * widgets for the new mode.
     */
    private void setHelp(boolean help) {
        this.showHelp = help;
        this.swapped = true;
        this.rebuildWidgets();
    }

    private void play(GameId game, boolean practice, boolean forceNew) {
        // Ignore presses while an open is still pending.
        if (openingTicks > 0) return;
        // The flash and the pending counter start after the send; a later apply sets openingTicks
        // back to 0.
        HubClient.play(game, practice, forceNew);
        openingTicks = FLASH_TICKS;
        setFlash("Opening " + game.displayName() + "...", TEXT_SOFT);
    }

    @Override
    public void tick() {
        super.tick();
        // The pre-decrement clears the message on the tick it reaches zero, 60 ticks after
        // setFlash.
        if (flashTicks > 0 && --flashTicks == 0) {
            flash = null;
        }
        // If no new state arrives within FLASH_TICKS, the hub reports it and refreshes the rows.
        if (openingTicks > 0 && --openingTicks == 0) {
            // Nothing opened: the server refused with a chat message, or the request was lost.
            // Ask again so the screen never stays frozen.
            setFlash("Couldn't open it. See chat for why.", TEXT_RED);
            HubClient.request();
        }
        // Zeroing the deadline first makes the reset request go out once; the reply's apply sets
        // the next deadline.
        if (state != null && deadline > 0L && System.currentTimeMillis() >= deadline) {
            deadline = 0L;
            HubClient.request();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape on the help pane returns to the list instead of closing the screen.
        if (showHelp && event.isEscape()) {
            setHelp(false);
            return true;
        }
        // The hub key also closes the hub.
        if (HubClient.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // The flag is consumed by every click, so only the click right after a toggle can be
        // swallowed, and only when it is a double-click.
        boolean justSwapped = swapped;
        swapped = false;
        if (doubled && justSwapped) {
            return true;
        }
        if (super.mouseClicked(event, doubled)) {
            // Dropping focus after a button press keeps that button from staying highlighted.
            clearFocus();
            return true;
        }
        // On the help pane, a click that no button took goes back to the list.
        if (showHelp) {
            setHelp(false);
            return true;
        }
        return false;
    }

    /**
     * Trims to leave room for the "...", so the result still fits within maxWidth.
     */
    private String fit(String s, int maxWidth) {
        if (font.width(s) <= maxWidth) return s;
        return font.plainSubstrByWidth(s, maxWidth - font.width("...")) + "...";
    }

    private void centered(GuiGraphicsExtractor g, String s, int cx, int y, int color, int maxWidth) {
        String shown = fit(s, maxWidth);
        // Half the fitted width is subtracted so the text centres on cx.
        g.text(font, shown, cx - font.width(shown) / 2, y, color, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);

        // The panel and help pane are drawn in the background pass, under the widgets that the
        // render pass draws.
        HubChrome.panel(g, panelLeft, panelTop, PANEL_W, PANEL_H);
        if (showHelp) {
            drawHelp(g);
            return;
        }
        HubChrome.rule(g, panelLeft + 8, panelTop + RULE_TOP, PANEL_W - 16);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (showHelp) {
            return;
        }
        // epochDay counts days since 1970-01-01; LocalDate prints it as an ISO date.
        String title = state == null ? "MCTGames" : "Daily \u00b7 " + LocalDate.ofEpochDay(state.epochDay());
        centered(g, title, centerX, panelTop + 8, TEXT_DARK, PANEL_W - 60);

        if (state == null) {
            centered(g, flash != null ? flash : "Fetching today's puzzles...", centerX, panelTop + 100,
                    flash != null ? flashColor : TEXT_SOFT, PANEL_W - 32);
            return;
        }

        for (int i = 0; i < rows.size(); i++) {
            drawRow(g, rows.get(i), panelTop + ROW_TOP + i * ROW_H, mouseX, mouseY);
        }
        drawFooter(g);
    }

    private void drawRow(GuiGraphicsExtractor g, HubGameState row, int y, int mouseX, int mouseY) {
        GameId game = GameId.byId(row.game());

        // The game's icon item, drawn at double size.
        int x = panelLeft + 8;
        // The translate comes before the scale, so the 16-pixel item draws as 32 pixels with its
        // corner at x + 2, y + 8.
        ItemStack stack = new ItemStack(ItemIds.resolve(game.iconItem()));
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x + 2, y + 8);
        pose.scale(2.0f, 2.0f);
        g.item(stack, 0, 0);
        pose.popMatrix();

        int tx = x + 44;
        // Text starts at panelLeft + 52 and is fitted to 166 pixels, ending at panelLeft + 218,
        // clear of the buttons at panelLeft + 230.
        int textW = PANEL_W - 134;
        g.text(font, game.displayName(), tx, y + 6, TEXT_DARK, false);

        HubStatus status = HubStatus.byId(row.status());
        String statusLine;
        int statusColor;
        // An unavailable game shows its reason in red, whatever its status is.
        if (!row.available()) {
            statusLine = row.reason();
            statusColor = TEXT_RED;
        } else {
            switch (status) {
                case WON -> { statusLine = row.note(); statusColor = TEXT_GREEN; }
                case LOST -> { statusLine = row.note(); statusColor = TEXT_RED; }
                case IN_PROGRESS -> { statusLine = row.note(); statusColor = TEXT_DARK; }
                default -> { statusLine = "Not started"; statusColor = TEXT_SOFT; }
            }
        }
        g.text(font, fit(statusLine, textW), tx, y + 19, statusColor, false);

        // The streak turns gold when marked at risk.
        String streak = "Streak " + row.streak() + (row.atRisk() ? " \u00b7 at risk" : "");
        g.text(font, fit(streak, textW), tx, y + 31,
                row.atRisk() ? TEXT_GOLD : TEXT_SOFT, false);
    }

    private void drawFooter(GuiGraphicsExtractor g) {
        int y = panelTop + FOOTER_TOP;
        if (flash != null) {
            centered(g, flash, centerX, y, flashColor, PANEL_W - 16);
            return;
        }
        // Clamped at zero so a passed deadline shows "0s" until the refresh arrives.
        long left = Math.max(0L, deadline - System.currentTimeMillis()) / 1000L;
        String countdown = "Next puzzles in " + countdown(left);
        g.text(font, countdown, panelLeft + 8, y, TEXT_SOFT, false);

        String mine = Platform.modVersion();
        // The version line is drawn right-aligned, sharing the footer row with the countdown.
        if (!mine.equals(state.serverVersion())) {
            // Client and server versions differ: show both.
            String mismatch = "Server " + state.serverVersion() + " / you " + mine;
            g.text(font, mismatch, panelLeft + PANEL_W - 8 - font.width(mismatch), y, TEXT_RED, false);
        }
    }

    /**
     * Shows two units at most: 3725 seconds gives "1h 2m", 75 gives "1m 15s", 9 gives "9s".
     */
    private static String countdown(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    private void drawHelp(GuiGraphicsExtractor g) {
        // A nearly opaque dark fill covers the panel body, leaving its 4-pixel border visible.
        g.fill(panelLeft + 4, panelTop + 4, panelLeft + PANEL_W - 4, panelTop + PANEL_H - 4, 0xF5202020);

        int x = panelLeft + 20;
        int y = panelTop + 14;
        centered(g, "MCTGames", centerX, y, 0xFFFFFFFF, helpW);
        y += 16;

        // The key's current binding is read each frame, so the help text follows any rebinding.
        String key = HubClient.keyName().getString();
        String[] lines = {
                "Three daily puzzles, the same for",
                "everyone, resetting at midnight US",
                "Eastern.",
                "",
                "Press " + key + " anywhere, or run /mctgames,",
                "to come back here. In CrossCraft use",
                "the board's < button: letters go",
                "into the grid.",
                "",
                "Practice deals an endless puzzle that",
                "never spoils the daily. A streak is at",
                "risk when yesterday was solved and",
                "today is not yet.",
                "",
                "/craftle, /connectle and /crosscraft",
                "still work, with 'random' for practice.",
        };
        // Each line is fitted to helpW, 256 pixels, and lines are spaced 12 pixels apart.
        for (String line : lines) {
            g.text(font, fit(line, helpW), x, y, 0xFFDDDDDD, false);
            y += 12;
        }
    }

    /**
     * Returning false means opening the hub does not pause the game.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
