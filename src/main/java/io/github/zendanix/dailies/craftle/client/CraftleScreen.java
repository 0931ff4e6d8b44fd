package io.github.zendanix.dailies.craftle.client;

import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.craftle.game.CraftleGame;
import io.github.zendanix.dailies.craftle.game.GameMode;
import io.github.zendanix.dailies.craftle.game.GameStatus;
import io.github.zendanix.dailies.craftle.game.Hint;
import io.github.zendanix.dailies.craftle.game.Recipe;
import io.github.zendanix.dailies.craftle.net.GuessPayload;
import io.github.zendanix.dailies.craftle.net.GuessResultPayload;
import io.github.zendanix.dailies.craftle.net.OpenGamePayload;
import io.github.zendanix.dailies.craftle.net.PayloadChecks;
import io.github.zendanix.dailies.craftle.net.StatsSnapshot;
import io.github.zendanix.dailies.hub.client.HubClient;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * The Craftle table: a 3x3 crafting grid filled from a dealt palette, the crafted item's slot
 * beside it, and past guesses down the right flank as rows of nine hint-coloured cells. A
 * finished game shows the answer in the grid and can be shared as an emoji grid.
 */
public class CraftleScreen extends Screen {

    private static final int SLOT = 22;      //crafting grid slot edge
    private static final int SLOT_STEP = 24; //grid pitch: 2px gaps
    private static final int GRID_W = 3 * SLOT_STEP - 2;
    private static final int RESULT = 26;    //crafted item slot edge

    private static final int PAL_SLOT = 18;
    private static final int PAL_STEP = 20;
    private static final int PAL_COLS = 6;   //6x3 = 18 items

    //past guesses in the right flank
    private static final int MINI = 12;
    private static final int MINI_STEP = 13;
    /** One history row is nine minis: 8 * 13 + 12 = 116 px. */
    private static final int HISTORY_W = 116;
    private static final int HISTORY_PITCH = 14;

    private static final int PANEL_W = 295;
    private static final int PANEL_H = 236;

    private static final int LEFT = 30;       //grid and palette column
    private static final int GRID_TOP = 26;
    private static final int PALETTE_TOP = 104;
    private static final int LINE1_TOP = 172; //first status line (guesses left/result)
    private static final int LINE2_TOP = 184; //second status line (hint, flash or stats)
    private static final int BUTTON_TOP = 208;
    private static final int HELP_W = 251;    //help text max width
    private static final int LINE_W = PANEL_W - 24;

    private static final int FLASH_TICKS = 50; //~2.5s

    /** Indexed by {@link Hint} ordinal: correct, present, absent. */
    private static final int[] HINT_COLORS = {0xFF6AAA64, 0xFFC9B458, 0xFF787C7E};
    private static final int[] HC_HINT_COLORS = {0xFFF5793A, 0xFF85C0F9, 0xFF787C7E};
    private static final String[] HINT_SQUARES = {"\uD83D\uDFE9", "\uD83D\uDFE8", "⬛"};
    private static final String[] HINT_LABELS = {"Right slot", "Elsewhere", "Not in it"};
    private static final int COLOR_SELECTION = 0xFFFFD24A;
    private static final int TEXT_DARK = 0xFF3F3F3F;
    private static final int TEXT_SOFT = 0xFF6A6A6A;
    private static final int TEXT_GREEN = 0xFF1E7A1E;
    private static final int TEXT_RED = 0xFFB02E26;

    private final GameMode mode;
    private final long epochDay;
    private final List<ItemStack> palette = new ArrayList<>();
    private final int[] grid = new int[Recipe.SLOTS];       //palette index per slot, -1 empty
    private final List<int[]> guesses = new ArrayList<>();  //cells, guess order
    private final List<Hint[]> hints = new ArrayList<>();

    private GameStatus status;
    private StatsSnapshot stats;
    private List<ItemStack> answer = List.of(); //filled once the game ends; null = empty slot
    private ItemStack result;                   //the crafted item, null until the game ends
    private int picked = -1;                    //palette index in hand
    private boolean pending;

    private String flash;
    private int flashColor;
    private int flashTicks;

    private boolean showHelp;
    private boolean dismissedHelp; //eat a double-click right after the help view toggles
    private Button clearButton;
    private Button submitButton;
    private Button contrastButton;

    //set in init() from the screen size
    private int panelLeft;
    private int panelTop;
    private int centerX;
    private int gridX;
    private int gridY;

    public CraftleScreen(OpenGamePayload payload) {
        super(Component.literal("Craftle"));
        this.mode = GameMode.byId(payload.mode());
        this.epochDay = payload.epochDay();
        this.status = GameStatus.byId(payload.status());
        this.stats = payload.stats();
        for (String id : payload.palette()) {
            palette.add(new ItemStack(ItemIds.resolve(id)));
        }
        // hints() is read in step with guesses(); validOpen made them the same length.
        for (int i = 0; i < payload.guesses().size(); i++) {
            guesses.add(toInts(payload.guesses().get(i)));
            hints.add(toHints(payload.hints().get(i)));
        }
        Arrays.fill(grid, CraftleGame.EMPTY);
        setAnswer(payload.answer(), payload.result());
    }

    @Override
    protected void init() {
        panelLeft = (this.width - PANEL_W) / 2;
        panelTop = Math.max(4, (this.height - PANEL_H) / 2);
        centerX = panelLeft + PANEL_W / 2;
        gridX = panelLeft + LEFT;
        gridY = panelTop + GRID_TOP;
        // rebuildWidgets() drops the old widgets, so these fields are reset here. In the help view
        // submitButton stays null, and updateButtons() relies on that to skip.
        clearButton = null;
        submitButton = null;
        contrastButton = null;
        if (showHelp) {
            contrastButton = addRenderableWidget(Button
                    .builder(contrastLabel(), b -> toggleContrast())
                    .bounds(centerX - 102, panelTop + 178, 150, 20)
                    .build());
            addRenderableWidget(Button
                    .builder(Component.literal("Back"), b -> setHelp(false))
                    .bounds(centerX + 52, panelTop + 178, 50, 20)
                    .build());
        } else {
            int y = panelTop + BUTTON_TOP;
            // Submit 46, Clear 40 and Close 36 with 3px gaps: 128px, centred on the panel.
            int x = centerX - 64;
            // A finished game puts Share in Submit's slot, so updateButtons() keeps it active
            // after play ends.
            if (status.finished()) {
                submitButton = addRenderableWidget(Button
                        .builder(Component.literal("Share"), b -> share())
                        .bounds(x, y, 46, 20)
                        .build());
            } else {
                submitButton = addRenderableWidget(Button
                        .builder(Component.literal("Submit"), b -> submit())
                        .bounds(x, y, 46, 20)
                        .build());
            }
            clearButton = addRenderableWidget(Button
                    .builder(Component.literal("Clear"), b -> clearGrid())
                    .bounds(x + 49, y, 40, 20)
                    .build());
            addRenderableWidget(Button
                    .builder(Component.literal("Close"), b -> this.onClose())
                    .bounds(x + 92, y, 36, 20)
                    .build());
            addRenderableWidget(Button
                    .builder(Component.literal("?"), b -> setHelp(true))
                    .bounds(panelLeft + PANEL_W - 22, panelTop + 5, 16, 16)
                    .build());
            addRenderableWidget(Button
                    .builder(Component.literal("<"), b -> HubClient.open(minecraft))
                    .bounds(panelLeft + 6, panelTop + 5, 16, 16)
                    .build());
        }
        updateButtons();
    }

    private Component contrastLabel() {
        return Component.literal("High Contrast: " + (DailiesConfig.highContrast ? "ON" : "OFF"));
    }

    private void toggleContrast() {
        // Saved at once and read on every draw by hintColor(), so colours change on the next frame.
        DailiesConfig.highContrast = !DailiesConfig.highContrast;
        DailiesConfig.save();
        contrastButton.setMessage(contrastLabel());
    }

    private void setHelp(boolean help) {
        showHelp = help;
        dismissedHelp = true;
        rebuildWidgets();
    }

    private void updateButtons() {
        if (submitButton == null) {
            return;
        }
        boolean playing = canEdit();
        clearButton.active = playing && filledCount() > 0;
        // Share stays clickable once the game ends; an empty grid can't be submitted.
        submitButton.active = status.finished() || (playing && filledCount() > 0);
    }

    private boolean canEdit() {
        // The grid is locked while a guess awaits its reply and while help is shown.
        return status == GameStatus.IN_PROGRESS && !pending && !showHelp;
    }

    private int filledCount() {
        int n = 0;
        for (int cell : grid) {
            if (cell != CraftleGame.EMPTY) {
                n++;
            }
        }
        return n;
    }

    private void clearGrid() {
        if (!canEdit()) {
            return;
        }
        Arrays.fill(grid, CraftleGame.EMPTY);
        updateButtons();
        click();
    }

    private void submit() {
        if (!canEdit() || filledCount() == 0) {
            return;
        }
        for (int[] previous : guesses) {
            if (Arrays.equals(previous, grid)) {
                setFlash("Already guessed!", TEXT_RED); //client-side, no round trip
                return;
            }
        }
        pending = true;
        updateButtons();
        ClientNet.sendToServer(new GuessPayload(mode.id(), toBytes(grid)));
    }

    private void share() {
        if (!status.finished()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("Craftle ");
        // The daily shares its ISO date, and practice shares no date.
        text.append(mode == GameMode.DAILY ? LocalDate.ofEpochDay(epochDay).toString() : "practice");
        text.append(' ').append(guesses.size()).append('/').append(CraftleGame.MAX_GUESSES);
        text.append('\n');
        for (Hint[] row : hints) {
            for (Hint hint : row) {
                text.append(HINT_SQUARES[hint.ordinal()]);
            }
            text.append('\n');
        }
        minecraft.keyboardHandler.setClipboard(text.toString());
        setFlash("Copied to clipboard!", TEXT_GREEN);
        click();
    }

    private void setAnswer(List<String> ids, String resultId) {
        List<ItemStack> stacks = new ArrayList<>(ids.size());
        for (String id : ids) {
            stacks.add(stack(id));
        }
        answer = stacks;
        result = stack(resultId);
    }

    /** The item for an id, or null for "" (an empty slot, or no answer yet). */
    private static ItemStack stack(String id) {
        return id.isEmpty() ? null : new ItemStack(ItemIds.resolve(id));
    }

    private void setFlash(String message, int color) {
        flash = message;
        flashColor = color;
        flashTicks = FLASH_TICKS;
    }

    @Override
    public void tick() {
        super.tick();
        if (flashTicks > 0 && --flashTicks == 0) {
            flash = null;
        }
    }

    /** Called when the server answers this screen's guess. */
    public void onGuessResult(GuessResultPayload payload) {
        // A reply for the other mode, or one that arrives when no guess was sent, is dropped.
        if (payload.mode() != mode.id() || !pending) {
            return;
        }
        // Pending is cleared before the payload is validated, so a bad or rejected reply still
        // unlocks the grid instead of leaving it waiting forever.
        pending = false;
        if (!PayloadChecks.validResult(payload) || !payload.accepted()) {
            updateButtons();
            return;
        }
        // The grid still equals the guess in flight: canEdit() blocked every change to it.
        guesses.add(grid.clone());
        hints.add(toHints(payload.hints()));
        status = GameStatus.byId(payload.status());
        stats = payload.stats();
        if (status.finished()) {
            setAnswer(payload.answer(), payload.result());
            flash = null; //the result line owns this space from here on
            playSound(status == GameStatus.WON);
            // rebuildWidgets() re-runs init(), which builds Share in place of Submit.
            rebuildWidgets();
        } else {
            updateButtons();
        }
    }

    private void playSound(boolean won) {
        if (won) {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f));
        } else {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0f));
        }
    }

    private void click() {
        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (HubClient.matches(event)) {
            HubClient.open(minecraft);
            return true;
        }
        // Escape in the help view returns to the grid instead of closing the screen.
        if (showHelp && event.isEscape()) {
            setHelp(false);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        boolean closedHelp = dismissedHelp;
        dismissedHelp = false;
        if (doubled && closedHelp) {
            return true; //eat the double-click following a help toggle
        }
        // Widgets get the click first, so a button press never lands on a slot beneath it.
        if (super.mouseClicked(event, doubled)) {
            this.clearFocus(); //buttons don't keep focus after a click
            updateButtons();
            return true;
        }
        if (showHelp) {
            setHelp(false);
            return true;
        }
        if (!canEdit()) {
            return false;
        }
        int mx = (int) event.x();
        int my = (int) event.y();
        int item = paletteAt(mx, my);
        if (item >= 0 && event.button() == 1) {
            // The item stays in hand, so it can be placed in several slots.
            picked = item;
            click();
            return true;
        }
        int slot = slotAt(mx, my);
        if (slot < 0) {
            return false;
        }
        // Button 3 empties the slot; button 1 places the picked item.
        if (event.button() == 3) {
            if (grid[slot] != CraftleGame.EMPTY) {
                grid[slot] = CraftleGame.EMPTY;
                updateButtons();
                click();
            }
            return true;
        }
        if (event.button() != 1 || picked < 0) {
            return false;
        }
        grid[slot] = picked;
        updateButtons();
        click();
        return true;
    }

    /** Hit-tests the crafting grid; -1 for gaps or outside. */
    private int slotAt(int mx, int my) {
        return cellAt(mx - gridX, my - gridY, SLOT, SLOT_STEP, 3, 3);
    }

    /** Hit-tests the palette; -1 for gaps, outside or past its last item. */
    private int paletteAt(int mx, int my) {
        int rows = (palette.size() + PAL_COLS - 1) / PAL_COLS;
        int index = cellAt(mx - gridX, my - panelTop - PALETTE_TOP, PAL_SLOT, PAL_STEP, PAL_COLS, rows);
        return index < palette.size() ? index : -1;
    }

    /** Row-major index of the cell under an offset into a grid of square cells, or -1. */
    private static int cellAt(int dx, int dy, int size, int step, int cols, int rows) {
        if (dx < 0 || dy < 0) {
            return -1;
        }
        int col = dx / step;
        int row = dy / step;
        // An offset at or past the cell edge falls in the gap between cells.
        if (col >= cols || row >= rows || dx % step >= size || dy % step >= size) {
            return -1;
        }
        return row * cols + col;
    }

    private void text(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(this.font, fit(s, HELP_W), x, y, color, false);
    }

    private void centered(GuiGraphicsExtractor g, String s, int cx, int y, int color, int maxWidth) {
        String shown = fit(s, maxWidth);
        g.text(this.font, shown, cx - this.font.width(shown) / 2, y, color, false);
    }

    private String fit(String s, int maxWidth) {
        if (this.font.width(s) <= maxWidth) {
            return s;
        }
        return this.font.plainSubstrByWidth(s, maxWidth - this.font.width("...")) + "...";
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        Chrome.panel(g, panelLeft, panelTop, PANEL_W, PANEL_H);
        if (showHelp) {
            drawHelp(g);
            return;
        }
        // A two-pixel divider, dark over light, just above the button row.
        Chrome.rule(g, panelLeft + 10, panelTop + BUTTON_TOP - 5, PANEL_W - 20);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (showHelp) {
            return;
        }
        centered(g, subtitle(), centerX, panelTop + 8, TEXT_DARK, PANEL_W / 2);
        drawGrid(g, mouseX, mouseY);
        drawPalette(g, mouseX, mouseY);
        drawHistory(g, mouseX, mouseY);
        drawStatusLines(g);
    }

    private String subtitle() {
        if (mode == GameMode.DAILY) {
            return "Daily · " + LocalDate.ofEpochDay(epochDay);
        }
        return "Random Practice";
    }

    /** The crafting grid (the answer once the game ends), an arrow, and the crafted item's slot. */
    private void drawGrid(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        boolean finished = status.finished();
        int hovered = slotAt(mouseX, mouseY);
        for (int slot = 0; slot < Recipe.SLOTS; slot++) {
            int x = gridX + (slot % 3) * SLOT_STEP;
            int y = gridY + (slot / 3) * SLOT_STEP;
            Chrome.slot(g, x, y, SLOT);
            ItemStack stack = finished ? answer.get(slot)
                    : grid[slot] == CraftleGame.EMPTY ? null : palette.get(grid[slot]);
            item(g, stack, x + 3, y + 3, mouseX, mouseY, slot == hovered);
        }
        int arrowX = gridX + GRID_W + 6;
        int midY = gridY + GRID_W / 2;
        // Shaft, then a head narrowing to a point.
        g.fill(arrowX, midY - 1, arrowX + 10, midY + 1, TEXT_SOFT);
        for (int i = 0; i < 5; i++) {
            g.fill(arrowX + 10 + i, midY - 5 + i, arrowX + 11 + i, midY + 5 - i, TEXT_SOFT);
        }
        int rx = arrowX + 20;
        int ry = midY - RESULT / 2;
        Chrome.slot(g, rx, ry, RESULT);
        if (result == null) {
            centered(g, "?", rx + RESULT / 2, ry + 9, TEXT_DARK, RESULT);
        } else {
            item(g, result, rx + 5, ry + 5, mouseX, mouseY, true);
        }
    }

    /** The eighteen palette items; the one in hand is outlined. */
    private void drawPalette(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int hovered = paletteAt(mouseX, mouseY);
        for (int i = 0; i < palette.size(); i++) {
            int x = gridX + (i % PAL_COLS) * PAL_STEP;
            int y = panelTop + PALETTE_TOP + (i / PAL_COLS) * PAL_STEP;
            Chrome.slot(g, x, y, PAL_SLOT);
            if (i == picked) {
                Chrome.outline(g, x, y, PAL_SLOT, PAL_SLOT, COLOR_SELECTION);
            }
            item(g, palette.get(i), x + 1, y + 1, mouseX, mouseY, i == hovered);
        }
    }

    /** Draws a 16px item (none for null) with a hover highlight and tooltip. */
    private void item(GuiGraphicsExtractor g, ItemStack stack, int x, int y, int mouseX, int mouseY,
            boolean hoverable) {
        if (stack == null) {
            return;
        }
        g.item(stack, x, y);
        if (hoverable && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
            g.fill(x, y, x + 16, y + 16, 0x40FFFFFF);
            g.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
        }
    }

    /** Past guesses down the right flank: one row of nine hint-coloured cells per guess. */
    private void drawHistory(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int baseX = panelLeft + PANEL_W - 10 - HISTORY_W;
        for (int n = 0; n < guesses.size(); n++) {
            int y = gridY + n * HISTORY_PITCH;
            int[] guess = guesses.get(n);
            Hint[] row = hints.get(n);
            for (int i = 0; i < guess.length; i++) {
                int x = baseX + i * MINI_STEP;
                Chrome.miniCell(g, x, y, MINI, hintColor(row[i]));
                if (guess[i] == CraftleGame.EMPTY) {
                    continue;
                }
                ItemStack stack = palette.get(guess[i]);
                // 16px * 0.5 = 8px, two pixels in from the cell edge so a band of hint colour frames it.
                org.joml.Matrix3x2fStack pose = g.pose();
                pose.pushMatrix();
                pose.translate(x + 2, y + 2);
                pose.scale(0.5f, 0.5f);
                g.item(stack, 0, 0);
                pose.popMatrix();
                if (mouseX >= x && mouseX < x + MINI && mouseY >= y && mouseY < y + MINI) {
                    g.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
                }
            }
        }
    }

    /** Two status lines: guesses left or the result, then a hint, flash or stats. */
    private void drawStatusLines(GuiGraphicsExtractor g) {
        int line1 = panelTop + LINE1_TOP;
        int line2 = panelTop + LINE2_TOP;
        if (!status.finished()) {
            centered(g, "Guesses left: " + (CraftleGame.MAX_GUESSES - guesses.size()), centerX, line1,
                    TEXT_DARK, LINE_W);
            if (pending) {
                centered(g, "Checking...", centerX, line2, TEXT_SOFT, LINE_W);
            } else if (flash != null) {
                centered(g, flash, centerX, line2, flashColor, LINE_W);
            } else {
                String hint = picked < 0 ? "Pick an item from the palette"
                        : filledCount() == 0 ? "Click the grid to place it"
                        : "Submit when ready";
                centered(g, hint, centerX, line2, TEXT_SOFT, LINE_W);
            }
            return;
        }
        if (status == GameStatus.WON) {
            centered(g, "Solved in " + guesses.size() + "/" + CraftleGame.MAX_GUESSES + " · "
                    + result.getHoverName().getString(), centerX, line1, TEXT_GREEN, LINE_W);
        } else {
            centered(g, "Out of guesses · it was " + result.getHoverName().getString(), centerX, line1,
                    TEXT_RED, LINE_W);
        }
        if (flash != null) {
            centered(g, flash, centerX, line2, flashColor, LINE_W);
        } else if (mode == GameMode.DAILY) {
            centered(g, "Streak " + capped(stats.currentStreak()) + " · Best " + capped(stats.maxStreak())
                            + " · Won " + capped(stats.wins()) + "/" + capped(stats.played()),
                    centerX, line2, TEXT_SOFT, LINE_W);
        } else {
            centered(g, "/craftle random new for another", centerX, line2, TEXT_SOFT, LINE_W);
        }
    }

    /** Caps stats at 999+ so the stats line stays within the panel. */
    private static String capped(int value) {
        return value > 999 ? "999+" : Integer.toString(value);
    }

    /** The help view, drawn over the panel. */
    private void drawHelp(GuiGraphicsExtractor g) {
        g.fill(panelLeft + 4, panelTop + 4, panelLeft + PANEL_W - 4, panelTop + PANEL_H - 4, 0xF5202020);
        int x = panelLeft + 20;
        int y = panelTop + 14;
        centered(g, "How to Play", centerX, y, 0xFFFFFFFF, HELP_W);
        y += 16;
        String[] lines = {
                "Guess the day's 3x3 crafting recipe in",
                "10 tries. Click a palette item to pick",
                "it up, click grid slots to place it;",
                "right click empties a slot. Submit",
                "grades every slot of the grid:",
        };
        for (String line : lines) {
            text(g, line, x, y, 0xFFDDDDDD);
            y += 12;
        }
        y += 4;
        int lx = x;
        for (Hint hint : Hint.VALUES) {
            String label = HINT_LABELS[hint.ordinal()];
            g.fill(lx, y, lx + 9, y + 9, hintColor(hint));
            g.text(this.font, label, lx + 13, y + 1, 0xFFDDDDDD, false);
            lx += 13 + this.font.width(label) + 10;
        }
        y += 16;
        String[] tail = {
                "Empty slots count: leave a slot empty",
                "where the recipe has none. The daily",
                "resets at midnight US Eastern, and is",
                "the same for everyone.",
        };
        for (String line : tail) {
            text(g, line, x, y, 0xFFDDDDDD);
            y += 12;
        }
    }

    private static int hintColor(Hint hint) {
        return (DailiesConfig.highContrast ? HC_HINT_COLORS : HINT_COLORS)[hint.ordinal()];
    }

    private static int[] toInts(byte[] bytes) {
        int[] out = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[i];
        }
        return out;
    }

    private static Hint[] toHints(byte[] bytes) {
        Hint[] out = new Hint[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = Hint.byId(bytes[i]);
        }
        return out;
    }

    /** Cells are -1..17, which a byte holds unchanged. */
    private static byte[] toBytes(int[] ints) {
        byte[] out = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            out[i] = (byte) ints[i];
        }
        return out;
    }
}
