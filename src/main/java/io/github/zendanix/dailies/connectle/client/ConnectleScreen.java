/*
 * Runs one Connectle game on the client, built from an OpenGamePayload. Tiles, banners, guesses
 * and lives are local copies that change only on a server answer; the server decides every guess.
 * Clicks toggle entries in a selection array indexed by tile. Submit sends a GuessPayload and sets
 * pending, which blocks edits until onGuessResult arrives, records the still-held selection as the
 * guess and applies the returned status, solved group and revealed groups. Each solved or revealed
 * group becomes a banner row that takes its tiles out of the shuffleable display list. The board
 * is drawn from that state each frame, and a help view can swap in for it.
 */
package io.github.zendanix.dailies.connectle.client;

import io.github.zendanix.dailies.connectle.game.ConnectleGame;
import io.github.zendanix.dailies.connectle.game.Difficulty;
import io.github.zendanix.dailies.connectle.game.GameMode;
import io.github.zendanix.dailies.connectle.game.GameStatus;
import io.github.zendanix.dailies.connectle.game.GuessOutcome;
import io.github.zendanix.dailies.connectle.net.GroupInfo;
import io.github.zendanix.dailies.connectle.net.GuessPayload;
import io.github.zendanix.dailies.connectle.net.GuessResultPayload;
import io.github.zendanix.dailies.connectle.net.OpenGamePayload;
import io.github.zendanix.dailies.connectle.net.PayloadChecks;
import io.github.zendanix.dailies.connectle.net.StatsSnapshot;
import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.hub.client.HubClient;

import java.time.LocalDate;
import java.util.ArrayList;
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
 * The Connectle board: sixteen item tiles to sort into four hidden groups,
 * colour-coded by difficulty. Past guesses line the panel flanks, lives show
 * as dots under the grid, and a finished game can be shared as an emoji grid.
 */
public class ConnectleScreen extends Screen {

    private static final int TILE_W = 42;
    private static final int TILE_H = 36;
    private static final int GAP = 3;
    private static final int COLS = 4;
    private static final int ROWS = 4; //4x4

    /**
     * Derived grid size: 4 * 42 + 3 * 3 = 177 px wide and 4 * 36 + 3 * 3 = 153 px tall.
     */
    private static final int GRID_W = COLS * TILE_W + (COLS - 1) * GAP;
    private static final int GRID_H = ROWS * TILE_H + (ROWS - 1) * GAP;

    //past guesses in the flanks
    private static final int MINI = 10;       //mini tile edge
    /**
     * Four minis at this pitch span 3 * 11 + 10 = 43 px, which is HISTORY_W, so a guess row fills
     * its flank column exactly.
     */
    private static final int MINI_STEP = 11;  //mini pitch
    private static final int HISTORY_W = 43;   //mini column/bar width
    private static final int HISTORY_ROWS = 4; //4 rows, 2 columns = 8 guesses
    private static final int HISTORY_PITCH = 18;
    private static final int FLANK = 6;

    private static final int PANEL_W = 295;
    private static final int PANEL_H = 236;

    private static final int GRID_TOP = 22;
    private static final int LINE1_TOP = 180; //first status line (lives/result)
    private static final int LINE2_TOP = 191; //second status line (status detail)
    private static final int BUTTON_TOP = 208;
    private static final int HELP_W = 251; //help text max width

    private static final int FLASH_TICKS = 50; //~2.5s

    /**
     * Indexed by Difficulty ordinal. tierColor picks this array or HC_TIER_COLORS on each call.
     */
    private static final int[] TIER_COLORS = {0xFFF9DF6D, 0xFFA0C35A, 0xFFB0C4EF, 0xFFBA81C5};
    private static final int[] HC_TIER_COLORS =
            {0xFFF0E442, 0xFF009E73, 0xFF56B4E9, 0xFFCC79A7};
    /**
     * One share square per tier, indexed by Difficulty ordinal like the colour arrays.
     */
    private static final String[] TIER_SQUARES = {"\uD83D\uDFE8", "\uD83D\uDFE9", "\uD83D\uDFE6", "\uD83D\uDFEA"};
    private static final int TILE_FACE = 0xFFEFEFEF;
    private static final int TILE_FACE_SELECTED = 0xFFA8A8A8;
    private static final int COLOR_SELECTION = 0xFFFFD24A;
    private static final int TEXT_DARK = 0xFF3F3F3F;
    private static final int TEXT_SOFT = 0xFF6A6A6A;
    private static final int TEXT_GREEN = 0xFF1E7A1E;
    private static final int TEXT_RED = 0xFFB02E26;
    private static final int TEXT_BANNER = 0xFF2A2A2A;
    private static final int LIFE_FULL = 0xFF3F3F3F;
    private static final int LIFE_SPENT = 0xFFA6A6A6;
    private static final int OUTCOME_CORRECT = 0xFF43A047;
    private static final int OUTCOME_ONE_AWAY = 0xFFDD9A28;
    private static final int OUTCOME_WRONG = 0xFFB02E26;

    private final GameMode mode;
    private final long epochDay;
    private final List<ItemStack> tiles = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    /**
     * Holds only tiles not yet in a banner. Shuffle reorders this list and addBanner removes from
     * it, so a slot number is not a tile number.
     */
    private final List<Integer> display = new ArrayList<>(); //display slot -> tile index
    /**
     * Indexed by tile rather than slot, so shuffling never changes which items are picked.
     */
    private final boolean[] selected = new boolean[ConnectleGame.TILES];      //by tile index
    /**
     * Each entry comes from selection() for local guesses, so its indices are in ascending order.
     * outcomes holds the matching result at the same position.
     */
    private final List<int[]> guesses = new ArrayList<>();   //by tile index, guess order
    private final List<GuessOutcome> outcomes = new ArrayList<>();
    private final java.util.Random shuffleRng = new java.util.Random();

    private GameStatus status;
    private StatsSnapshot stats;
    private int mistakes;
    /**
     * True from sending a guess until its answer. While set, canEdit is false, so the selection
     * that onGuessResult reads back cannot change in between.
     */
    private boolean pending;

    private String flash;
    private int flashColor;
    private int flashTicks;

    private boolean showHelp;
    private boolean dismissedHelp; //eat a double-click right after the help view toggles
    private Button shuffleButton;
    private Button clearButton;
    private Button submitButton;
    private Button contrastButton;

    //set in init() from the screen size
    private int panelLeft;
    private int panelTop;
    private int centerX;
    private int gridX;
    private int gridY;

    /**
     * tiles holds tile indices into the tiles list. tier can be null if Difficulty.byId finds no
     * match.
     */
    private record Banner(String title, Difficulty tier, int[] tiles) {}

    public ConnectleScreen(OpenGamePayload payload) {
        super(Component.literal("Connectle"));
        this.mode = GameMode.byId(payload.mode());
        this.epochDay = payload.epochDay();
        this.status = GameStatus.byId(payload.status());
        this.stats = payload.stats();
        this.mistakes = payload.mistakes();
        // Tile index i is position i of tileIds, and every later index refers back to this list.
        for (String id : payload.tileIds()) {
            tiles.add(new ItemStack(ItemIds.resolve(id)));
        }
        for (int i = 0; i < payload.guesses().size(); i++) {
            guesses.add(toInts(payload.guesses().get(i)));
            // Assumes outcomes() has at least as many entries as guesses().
            outcomes.add(GuessOutcome.byId(payload.outcomes()[i]));
        }
        // Starts with every tile in slot order. The banners added next take their tiles back out.
        for (int tile = 0; tile < ConnectleGame.TILES; tile++) {
            display.add(tile);
        }
        for (GroupInfo group : payload.solved()) {
            addBanner(group);
        }
        for (GroupInfo group : payload.revealed()) {
            addBanner(group);
        }
    }

    @Override
    protected void init() {
        // Rerun on each resize and each rebuildWidgets call, so all positions follow the current
        // screen size.
        panelLeft = (this.width - PANEL_W) / 2;
        panelTop = Math.max(4, (this.height - PANEL_H) / 2);
        centerX = panelLeft + PANEL_W / 2;
        // The grid sits right of the left flank: FLANK 6 + HISTORY_W 43 + MINI 10 puts it 59 px
        // in, so its right edge at 236 stays clear of the right flank starting at 295 - 6 - 43 =
        // 246.
        gridX = panelLeft + FLANK + HISTORY_W + MINI;
        gridY = panelTop + GRID_TOP;
        // Cleared because the help view creates none of these buttons. updateButtons reads a null
        // submitButton as the help view and does nothing.
        shuffleButton = null;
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
            // The four bottom buttons span x to x + 177: Close ends at 141 + 36, matching GRID_W.
            int y = panelTop + BUTTON_TOP;
            int x = gridX;
            shuffleButton = addRenderableWidget(Button
                    .builder(Component.literal("Shuffle"), b -> shuffle())
                    .bounds(x, y, 46, 20)
                    .build());
            clearButton = addRenderableWidget(Button
                    .builder(Component.literal("Clear"), b -> deselectAll())
                    .bounds(x + 49, y, 40, 20)
                    .build());
            // The same slot holds Share once the game is over and Submit before. onGuessResult
            // rebuilds the widgets when the status turns finished.
            if (status.finished()) {
                submitButton = addRenderableWidget(Button
                        .builder(Component.literal("Share"), b -> share())
                        .bounds(x + 92, y, 46, 20)
                        .build());
            } else {
                submitButton = addRenderableWidget(Button
                        .builder(Component.literal("Submit"), b -> submit())
                        .bounds(x + 92, y, 46, 20)
                        .build());
            }
            addRenderableWidget(Button
                    .builder(Component.literal("Close"), b -> this.onClose())
                    .bounds(x + 141, y, 36, 20)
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
        // Saved right away so the choice persists. tierColor reads the flag every frame, so the
        // board recolours with no rebuild.
        DailiesConfig.highContrast = !DailiesConfig.highContrast;
        DailiesConfig.save();
        contrastButton.setMessage(contrastLabel());
    }

    private void setHelp(boolean help) {
        showHelp = help;
        // The click that toggled the view may be followed by its double-click half. mouseClicked
        // drops that one click.
        dismissedHelp = true;
        rebuildWidgets();
    }

    private void updateButtons() {
        if (submitButton == null) {
            return;
        }
        boolean playing = canEdit();
        // Shuffle goes inactive once only one row of four tiles is left.
        shuffleButton.active = playing && display.size() > COLS;
        clearButton.active = playing && selectedCount() > 0;
        // Stays active after the game ends, when this button is Share.
        submitButton.active = status.finished() || (playing && selectedCount() == ConnectleGame.GROUP_SIZE);
    }

    private boolean canEdit() {
        return status == GameStatus.IN_PROGRESS && !pending && !showHelp;
    }

    private int selectedCount() {
        int n = 0;
        for (boolean s : selected) {
            if (s) {
                n++;
            }
        }
        return n;
    }

    private int[] selection() {
        // Walks tiles in index order, so the result is always ascending. This lets submit compare
        // guesses with Arrays.equals regardless of click order.
        int[] out = new int[selectedCount()];
        int n = 0;
        for (int tile = 0; tile < selected.length; tile++) {
            if (selected[tile]) {
                out[n++] = tile;
            }
        }
        return out;
    }

    private void shuffle() {
        if (!canEdit()) {
            return;
        }
        // Only slot order changes. Selections are keyed by tile, so they carry over.
        java.util.Collections.shuffle(display, shuffleRng);
        click();
    }

    private void deselectAll() {
        if (!canEdit()) {
            return;
        }
        java.util.Arrays.fill(selected, false);
        updateButtons();
        click();
    }

    private void submit() {
        if (!canEdit() || selectedCount() != ConnectleGame.GROUP_SIZE) {
            return;
        }
        int[] guess = selection();
        // A repeat of an earlier group is refused locally: it costs no life and sends nothing.
        for (int[] previous : guesses) {
            if (java.util.Arrays.equals(previous, guess)) {
                setFlash("Already guessed!", TEXT_RED); //client-side, no round trip
                return;
            }
        }
        // The selection is kept, not cleared, because onGuessResult rebuilds the guess from it
        // when the answer comes back.
        pending = true;
        updateButtons();
        ClientNet.sendToServer(new GuessPayload(mode.id(), toBytes(guess)));
    }

    private void share() {
        if (!status.finished()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("Connectle ");
        // Daily games are labelled with the ISO form of the epoch day. Other modes say practice.
        text.append(mode == GameMode.DAILY ? LocalDate.ofEpochDay(epochDay).toString() : "practice");
        text.append(status == GameStatus.WON
                ? (mistakes == 0 ? " — flawless" : " — " + mistakes + (mistakes == 1 ? " mistake" : " mistakes"))
                : " — out of lives");
        text.append('\n');
        for (int[] guess : guesses) {
            for (int tile : guess) {
                Difficulty tier = tierOf(tile);
                // Each guessed tile is coloured by the group it turned out to belong to. A tile in
                // no banner yet gets the neutral square.
                text.append(tier == null ? "⬜" : TIER_SQUARES[tier.ordinal()]);
            }
            text.append('\n');
        }
        minecraft.keyboardHandler.setClipboard(text.toString());
        setFlash("Copied to clipboard!", TEXT_GREEN);
        click();
    }

    private Difficulty tierOf(int tile) {
        // Linear search over all banners. Returns null for a tile not yet in any solved or
        // revealed group.
        for (Banner banner : banners) {
            for (int t : banner.tiles()) {
                if (t == tile) {
                    return banner.tier();
                }
            }
        }
        return null;
    }

    private void addBanner(GroupInfo group) {
        int[] owned = toInts(group.tiles());
        for (int tile : owned) {
            // Boxing matters here: remove(Object) drops the tile value, whereas remove(int) would
            // drop the element at that slot.
            display.remove(Integer.valueOf(tile));
            // A tile that leaves the grid cannot stay selected, or selectedCount would count tiles
            // no one can click.
            selected[tile] = false;
        }
        // Banners are kept in the order added, and banner i is drawn on grid row i.
        banners.add(new Banner(group.title(), Difficulty.byId(group.difficulty()), owned));
    }

    private void setFlash(String message, int color) {
        flash = message;
        flashColor = color;
        flashTicks = FLASH_TICKS;
    }

    @Override
    public void tick() {
        super.tick();
        // The tick that brings the count to zero clears the message. After that the > 0 test stops
        // the count going negative.
        if (flashTicks > 0 && --flashTicks == 0) {
            flash = null;
        }
    }

    /** Called when the server answers this screen's guess. */
    public void onGuessResult(GuessResultPayload payload) {
        // Answers for another mode, or arriving when no guess is outstanding, leave the state
        // unchanged.
        if (payload.mode() != mode.id() || !pending) {
            return;
        }
        // Cleared before validation so a bad or rejected answer still unlocks the board.
        pending = false;
        if (!PayloadChecks.validResult(payload)) {
            updateButtons();
            return; //invalid result: ignore rather than trust it
        }
        GuessOutcome outcome = GuessOutcome.byId(payload.outcome());
        // A rejected guess is not recorded and leaves lives and status as they were.
        if (outcome == GuessOutcome.REJECTED) {
            updateButtons();
            return;
        }
        int[] guess = selection();
        // The guess is the selection still held from submit. Without four picked tiles there is
        // nothing to record.
        if (guess.length == ConnectleGame.GROUP_SIZE) {
            guesses.add(guess);
            outcomes.add(outcome);
        }
        mistakes = payload.mistakes();
        status = GameStatus.byId(payload.status());
        stats = payload.stats();
        switch (outcome) {
            case CORRECT -> {
                if (!payload.solved().isNone()) {
                    addBanner(payload.solved());
                }
                // After a correct group its tiles are already deselected by addBanner; this also
                // clears any other picks.
                java.util.Arrays.fill(selected, false);
            }
            case ONE_AWAY -> setFlash("One away!", TEXT_DARK);
            case WRONG -> setFlash("Not quite.", TEXT_DARK);
            default -> {
            }
        }
        // Revealed groups are added after the solved one, so banners keep the order solved, then
        // revealed.
        for (GroupInfo group : payload.revealed()) {
            addBanner(group);
        }
        if (status.finished()) {
            // Ends with an empty selection and no flash, so the status line shows only the result.
            java.util.Arrays.fill(selected, false);
            flash = null; //the result line owns this space from here on
            playSound(status == GameStatus.WON);
            rebuildWidgets(); //the buttons change role: Submit becomes Share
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
        // The hub key works from both the board and the help view.
        if (HubClient.matches(event)) {
            HubClient.open(minecraft);
            return true;
        }
        // In the help view, escape returns to the board instead of closing the screen.
        if (showHelp && event.isEscape()) {
            setHelp(false);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen.
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // The flag lasts for one click only, whatever that click turns out to be.
        boolean closedHelp = dismissedHelp;
        dismissedHelp = false;
        if (doubled && closedHelp) {
            return true; //eat the double-click following a help toggle
        }
        // Widgets get the click first. Tiles are not widgets, so a click on the grid falls through
        // to the hit test below.
        if (super.mouseClicked(event, doubled)) {
            this.clearFocus(); //buttons don't keep focus after a click
            updateButtons();
            return true;
        }
        // In the help view, a click anywhere but its buttons returns to the board.
        if (showHelp) {
            setHelp(false);
            return true;
        }
        int tile = tileAt((int) event.x(), (int) event.y());
        if (tile < 0 || !canEdit()) {
            return false;
        }
        // Button id 3 only removes a tile from the selection and never adds one.
        if (event.button() == 3) {
            if (selected[tile]) {
                selected[tile] = false;
                updateButtons();
                click();
            }
            return true;
        }
        // Other button ids go unhandled so the caller can pass them on.
        if (event.button() != 1) {
            return false;
        }
        if (selected[tile]) {
            selected[tile] = false;
        } else if (selectedCount() >= ConnectleGame.GROUP_SIZE) {
            return true;
        } else {
            selected[tile] = true;
        }
        updateButtons();
        click();
        return true;
    }

    /** Hit-tests the display grid; -1 for gaps, outside, or banner rows. */
    private int tileAt(int mx, int my) {
        // Checked first because integer division rounds toward zero, so small negative offsets
        // would otherwise land in column or row 0.
        if (mx < gridX || my < gridY) {
            return -1;
        }
        // Example: an offset of 50 px gives col 50 / 45 = 1, remainder 5, inside the tile. An
        // offset of 43 px gives col 0, remainder 43 ≥ 42, which falls in the gap.
        int col = (mx - gridX) / (TILE_W + GAP);
        int row = (my - gridY) / (TILE_H + GAP);
        if (col >= COLS || row >= ROWS) {
            return -1;
        }
        if ((mx - gridX) % (TILE_W + GAP) >= TILE_W
                || (my - gridY) % (TILE_H + GAP) >= TILE_H) {
            return -1;
        }
        // Banner rows come first, so with two banners row 2, col 1 is slot (2 - 2) * 4 + 1 = 1.
        // Row is checked before slot, so a negative slot from a banner row is never used.
        int slot = (row - banners.size()) * COLS + col;
        // The slot check covers a last row left short of four tiles.
        if (row < banners.size() || slot >= display.size()) {
            return -1;
        }
        return display.get(slot);
    }

    /** Draws text fitted to the help width. */
    private void text(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        // Used only for help lines, which are left-aligned at the help width.
        g.text(this.font, fit(s, HELP_W), x, y, color, false);
    }

    private void centered(GuiGraphicsExtractor g, String s, int cx, int y,
            int color, int maxWidth) {
        String shown = fit(s, maxWidth);
        // Centres the fitted text, so a truncated string is centred on its own width.
        g.text(this.font, shown, cx - this.font.width(shown) / 2, y, color, false);
    }

    private String fit(String s, int maxWidth) {
        if (this.font.width(s) <= maxWidth) {
            return s;
        }
        // The cut leaves room for the ellipsis, so the result fits within maxWidth.
        return this.font.plainSubstrByWidth(s, maxWidth - this.font.width("...")) + "...";
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY,
            float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // The help view is drawn here in the background pass, under the widgets. The render pass
        // then only has its buttons to draw.
        Chrome.panel(g, panelLeft, panelTop, PANEL_W, PANEL_H);
        if (showHelp) {
            drawHelp(g);
            return;
        }
        // Two 1 px rules, dark then light, give an etched divider 5 px above the button row.
        g.fill(gridX, panelTop + BUTTON_TOP - 5, gridX + GRID_W, panelTop + BUTTON_TOP - 4,
                0xFF373737);
        g.fill(gridX, panelTop + BUTTON_TOP - 4, gridX + GRID_W, panelTop + BUTTON_TOP - 3,
                0xFFFFFFFF);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY,
            float partialTick) {
        // Widgets are drawn first, then the board on top of them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (showHelp) {
            return;
        }
        centered(g, subtitle(), centerX, panelTop + 8, TEXT_DARK, PANEL_W / 2);
        drawBanners(g, mouseX, mouseY);
        drawTiles(g, mouseX, mouseY);
        drawHistory(g, mouseX, mouseY);
        drawStatusLines(g);
    }

    private String subtitle() {
        if (mode == GameMode.DAILY) {
            return "Daily · " + LocalDate.ofEpochDay(epochDay);
        }
        return "Random Practice";
    }

    private int rowY(int row) {
        return gridY + row * (TILE_H + GAP);
    }

    private int colX(int col) {
        return gridX + col * (TILE_W + GAP);
    }

    private void drawBanners(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        for (int i = 0; i < banners.size(); i++) {
            Banner banner = banners.get(i);
            int x = gridX;
            int y = rowY(i);
            // Each banner fills one full-width grid row, drawn in its tier colour.
            Chrome.banner(g, x, y, GRID_W, TILE_H, tierColor(banner.tier()));
            centered(g, banner.title(), x + GRID_W / 2, y + 5, TEXT_BANNER, GRID_W - 24);
            if (DailiesConfig.highContrast) {
                //colorblind cue: the tier number, not only the banner hue
                g.text(font, Integer.toString(banner.tier().ordinal() + 1),
                        x + 5, y + 4, TEXT_BANNER, false);
            }
            // The item strip is 4 * 16 + 3 * 4 = 76 px wide, so it starts (177 - 76) / 2 = 50 px
            // in, written here as (177 - 80 + 4) / 2.
            int itemsLeft = x + (GRID_W - 4 * 20 + 4) / 2;
            for (int n = 0; n < banner.tiles().length; n++) {
                int ix = itemsLeft + n * 20;
                int iy = y + 17;
                ItemStack stack = tiles.get(banner.tiles()[n]);
                g.item(stack, ix, iy);
                if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) {
                    g.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
                }
            }
        }
    }

    /** Draws the unsolved tiles, each item scaled to double size. */
    private void drawTiles(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Hit-tested once per frame, so hover uses the same rules as clicks.
        int hovered = tileAt(mouseX, mouseY);
        for (int slot = 0; slot < display.size(); slot++) {
            int tile = display.get(slot);
            // Unsolved tiles flow in below the banners, four per row.
            int row = banners.size() + slot / COLS;
            // The guard stops drawing past the fourth row of the grid.
            if (row >= ROWS) {
                break;
            }
            int x = colX(slot % COLS);
            int y = rowY(row);
            boolean picked = selected[tile];
            Chrome.tile(g, x, y, TILE_W, TILE_H,
                    picked ? TILE_FACE_SELECTED : TILE_FACE, !picked);
            if (picked) {
                Chrome.outline(g, x, y, TILE_W, TILE_H, COLOR_SELECTION);
            }
            ItemStack stack = tiles.get(tile);
            org.joml.Matrix3x2fStack pose = g.pose();
            pose.pushMatrix();
            // At double scale an item is 32 px, so a 5, 2 offset centres it in the 42 × 36 tile:
            // (42 - 32) / 2 = 5 and (36 - 32) / 2 = 2.
            pose.translate(x + 5f, y + 2f);
            pose.scale(2.0f, 2.0f);
            g.item(stack, 0, 0);
            pose.popMatrix();
            if (tile == hovered) {
                g.fill(x + 1, y + 1, x + TILE_W - 1, y + TILE_H - 1, 0x40FFFFFF);
                g.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
            }
        }
    }

    /** Past guesses in the flanks: two columns of up to four, each row of
     *  minis followed by an outcome bar. */
    private void drawHistory(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Only the last eight guesses are shown. Example: with 10 guesses, first is 2, so guesses
        // 2 to 5 go on the left and 6 to 9 on the right.
        int shown = Math.min(guesses.size(), HISTORY_ROWS * 2);
        int first = guesses.size() - shown;
        for (int n = 0; n < shown; n++) {
            boolean rightSide = n >= HISTORY_ROWS;
            int baseX = rightSide
                    ? panelLeft + PANEL_W - FLANK - HISTORY_W
                    : panelLeft + FLANK;
            // Each row is a 10 px mini, a 2 px gap and a 2 px bar, which is 14 px within the 18 px
            // pitch.
            int baseY = gridY + (n % HISTORY_ROWS) * HISTORY_PITCH;
            int[] guess = guesses.get(first + n);
            for (int i = 0; i < guess.length; i++) {
                int x = baseX + i * MINI_STEP;
                Difficulty tier = tierOf(guess[i]);
                Chrome.miniCell(g, x, baseY, MINI,
                        tier == null ? 0xFF8B8B8B : tierColor(tier));
                ItemStack stack = tiles.get(guess[i]);
                //shrink the 16px item onto the mini cell
                org.joml.Matrix3x2fStack pose = g.pose();
                pose.pushMatrix();
                // At 0.75 scale the 16 px item becomes 12 px. Starting 1 px up and left centres it
                // over the 10 px cell, spilling 1 px on each side.
                pose.translate(x - 1, baseY - 1);
                pose.scale(0.75f, 0.75f);
                g.item(stack, 0, 0);
                pose.popMatrix();
                if (mouseX >= x && mouseX < x + MINI
                        && mouseY >= baseY && mouseY < baseY + MINI) {
                    g.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
                }
            }
            int color = switch (outcomes.get(first + n)) {
                case CORRECT -> OUTCOME_CORRECT;
                case ONE_AWAY -> OUTCOME_ONE_AWAY;
                // Every outcome other than CORRECT and ONE_AWAY shows as wrong.
                default -> OUTCOME_WRONG;
            };
            g.fill(baseX, baseY + MINI + 2, baseX + HISTORY_W, baseY + MINI + 4, color);
        }
    }

    /** Two status lines: lives or the result, then a hint, flash or stats. */
    private void drawStatusLines(GuiGraphicsExtractor g) {
        int line1 = panelTop + LINE1_TOP;
        int line2 = panelTop + LINE2_TOP;
        if (!status.finished()) {
            drawLives(g, line1);
            if (pending) {
                centered(g, "Checking...", centerX, line2, TEXT_SOFT, GRID_W);
            } else if (flash != null) {
                centered(g, flash, centerX, line2, flashColor, GRID_W);
            } else {
                int need = ConnectleGame.GROUP_SIZE - selectedCount();
                // Example: with one tile picked, need is 3 and the hint reads "Pick 3 more".
                String hint = need == 0 ? "Submit when ready"
                        : need == ConnectleGame.GROUP_SIZE ? "Find four items that go together"
                        : "Pick " + need + " more";
                centered(g, hint, centerX, line2, TEXT_SOFT, GRID_W);
            }
            return;
        }
        if (status == GameStatus.WON) {
            String how = mistakes == 0 ? "Flawless!"
                    : "Solved with " + mistakes + (mistakes == 1 ? " mistake" : " mistakes");
            centered(g, how, centerX, line1, TEXT_GREEN, GRID_W);
        } else {
            centered(g, "Out of lives!", centerX, line1, TEXT_RED, GRID_W);
        }
        // After the game a fresh flash, such as the share confirmation, briefly replaces the stats
        // or practice hint.
        if (flash != null) {
            centered(g, flash, centerX, line2, flashColor, GRID_W);
        } else if (mode == GameMode.DAILY) {
            centered(g, "Streak " + capped(stats.currentStreak()) + " · Best " + capped(stats.maxStreak())
                            + " · Won " + capped(stats.wins()) + "/" + capped(stats.played())
                            + " · Perfect " + capped(stats.perfect()),
                    centerX, line2, TEXT_SOFT, GRID_W);
        } else {
            centered(g, "/connectle random new for another", centerX, line2, TEXT_SOFT, GRID_W);
        }
    }

    private void drawLives(GuiGraphicsExtractor g, int y) {
        //label and dots as one block centered on the panel
        String label = "Mistakes left: ";
        int dots = ConnectleGame.MAX_MISTAKES;
        // Each dot is 6 px wide at a 10 px pitch, and the last one has no trailing 4 px gap, hence
        // the - 4.
        int width = this.font.width(label) + dots * 10 - 4;
        int x = centerX - width / 2;
        g.text(this.font, label, x, y, TEXT_SOFT, false);
        x += this.font.width(label);
        for (int i = 0; i < dots; i++) {
            // Spent dots fill from the right. Example: with MAX_MISTAKES of 4 and 1 mistake, dots
            // 0 to 2 are full and dot 3 is spent.
            int color = i < dots - mistakes ? LIFE_FULL : LIFE_SPENT;
            g.fill(x + i * 10, y + 1, x + i * 10 + 6, y + 7, color);
        }
    }

    /** Caps stats at 999+ so the stats line stays within the panel. */
    private static String capped(int value) {
        // Caps at 999 so the stats line stays short.
        return value > 999 ? "999+" : Integer.toString(value);
    }

    /** The help view, drawn over the panel. */
    private void drawHelp(GuiGraphicsExtractor g) {
        // A near-opaque layer inset 4 px hides the panel frame's interior under the help text.
        g.fill(panelLeft + 4, panelTop + 4,
                panelLeft + PANEL_W - 4, panelTop + PANEL_H - 4, 0xF5202020);
        int x = panelLeft + 20;
        int y = panelTop + 14;
        centered(g, "How to Play", centerX, y, 0xFFFFFFFF, HELP_W);
        y += 16;
        String[] lines = {
                "Find four groups of four items that",
                "share something in common. Pick four",
                "tiles and press Submit. A miss costs",
                "one of your 4 lives; \"One away\" means",
                "three of the four were right.",
        };
        for (String line : lines) {
            text(g, line, x, y, 0xFFDDDDDD);
            y += 12;
        }
        y += 4;
        int lx = x;
        // Tier swatches run left to right in Difficulty order. Each entry steps on by the 13 px
        // swatch and label offset, the label width and a 10 px gap.
        for (Difficulty tier : Difficulty.VALUES) {
            g.fill(lx, y, lx + 9, y + 9, tierColor(tier));
            g.text(this.font, tier.label(), lx + 13, y + 1, 0xFFDDDDDD, false);
            lx += 13 + this.font.width(tier.label()) + 10;
        }
        y += 12;
        text(g, "Easiest to trickiest, left to right.", x, y, 0xFFDDDDDD);
        y += 16;
        String[] tail = {
                "Past guesses line the sides; the bar",
                "under each is green, orange or red.",
                "The daily resets at midnight US",
                "Eastern, and is the same for everyone.",
        };
        for (String line : tail) {
            text(g, line, x, y, 0xFFDDDDDD);
            y += 12;
        }
    }

    private static int tierColor(Difficulty tier) {
        // The palette is chosen on each call, so the contrast toggle applies from the next frame.
        return (DailiesConfig.highContrast ? HC_TIER_COLORS : TIER_COLORS)[tier.ordinal()];
    }

    private static int[] toInts(byte[] bytes) {
        int[] out = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are sign-extended, which leaves tile indices from 0 to 127 unchanged.
            out[i] = bytes[i];
        }
        return out;
    }

    private static byte[] toBytes(int[] ints) {
        byte[] out = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            // Narrowing keeps the low 8 bits, which holds any tile index below 128 exactly, so it
            // matches toInts.
            out[i] = (byte) ints[i];
        }
        return out;
    }

}
