/*
 * Shows one crossword grid on a client screen, lets the player type into a local copy of the
 * letters, and sends edits to the server as SyncPayload messages. The constructor and onResult
 * both feed applyProgress, which resets status, check count, cell flags and the clock from server
 * data; onResult also takes stats and leaders and switches the button row once the game finishes.
 * Typing marks the grid dirty: tick sends it after a debounce, or markDirty sends it at once when
 * no cell is blank, while Check and Reveal set pending until a result frame arrives. init builds
 * the widgets for one of three layouts (help overlay, times overlay, or board), and the extract
 * methods draw the matching view each frame. sendClose sends at most once, whether reached from
 * onClose or removed.
 */
package io.github.zendanix.dailies.crosscraft.client;

import io.github.zendanix.dailies.core.DailiesConfig;
import io.github.zendanix.dailies.core.ItemIds;
import io.github.zendanix.dailies.core.client.ClientNet;
import io.github.zendanix.dailies.crosscraft.game.CrosswordGame;
import io.github.zendanix.dailies.crosscraft.game.GameMode;
import io.github.zendanix.dailies.crosscraft.game.GameStatus;
import io.github.zendanix.dailies.crosscraft.net.ClueInfo;
import io.github.zendanix.dailies.crosscraft.net.LeaderEntry;
import io.github.zendanix.dailies.crosscraft.net.OpenGamePayload;
import io.github.zendanix.dailies.crosscraft.net.PayloadChecks;
import io.github.zendanix.dailies.crosscraft.net.Progress;
import io.github.zendanix.dailies.crosscraft.net.ResultPayload;
import io.github.zendanix.dailies.crosscraft.net.StatsSnapshot;
import io.github.zendanix.dailies.crosscraft.net.SyncPayload;
import io.github.zendanix.dailies.hub.client.HubClient;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * The crossword board. All game rules (grading, reveal, stats) live server-side;
 * this screen edits a local grid, syncs edits on a debounce, and renders the
 * result frames it gets back. The clock is re-anchored to each server frame and
 * advanced locally between frames.
 */
public class CrossCraftScreen extends Screen {

    // Layout
    private static final int FLANK = 8;
    private static final int GAP = 10;
    private static final int CLUES_W = 172;
    private static final int PANEL_H = 236;
    private static final int GRID_TOP = 22;
    /**
     * Derived from PANEL_H: 236 - 28 = 208, the button row's offset from panelTop; the clue list,
     * the current-clue text and the divider rule all size themselves against it.
     */
    private static final int BUTTON_TOP = PANEL_H - 28;
    /**
     * Vertical pitch in pixels of one text line; also the upper bound for the clue-list pitch.
     */
    private static final int LINE = 10;

    // Behavior
    private static final int SYNC_DELAY_TICKS = 30;
    /**
     * Counts of client ticks: SYNC_DELAY_TICKS is the quiet period after the last edit before tick
     * sends a save, FLASH_TICKS how long a flash message stays, and ARM_TICKS how long a first
     * Reveal press waits for a second one.
     */
    private static final int FLASH_TICKS = 50;
    private static final int ARM_TICKS = 60;

    // Palette
    private static final int TEXT_DARK = 0xFF3F3F3F;
    private static final int TEXT_SOFT = 0xFF6A6A6A;
    private static final int TEXT_GREEN = 0xFF1E7A1E;
    private static final int TEXT_RED = 0xFFB02E26;
    private static final int TEXT_NUMBER = 0xFF555555;
    private static final int CELL_FACE = 0xFFFFFFFF;
    private static final int CELL_BLACK = 0xFF1C1C1C;

    /**
     * Index 0 colors the selected-cell inset, 1 the active clue, 2 wrong or revealed cells, 3
     * cells of a finished, unrevealed grid; HC_PALETTE keeps the same roles.
     */
    private static final int[] PALETTE = {0xFFFFDA00, 0xFFA7D8FF, 0xFFFFC9C9, 0xFFC9F2C9};
    private static final int[] HC_PALETTE = {0xFFE69F00, 0xFF56B4E9, 0xFFCC79A7, 0xFF009E73};

    private final GameMode mode;
    private final long epochDay;
    /**
     * Grid side length; every per-cell array and string here is size*size long, indexed
     * row*size+col.
     */
    private final int size;
    /**
     * Cell edge in pixels, chosen in the constructor from size; gridPx adds one pixel for the
     * outer border.
     */
    private final int cell;
    private final int gridPx;
    private final int panelW;

    /**
     * One char per cell, '#' marking a black square; any other char is a white cell.
     */
    private final String layout;
    /**
     * The player's letters, ' ' for an empty cell and 'A'..'Z' otherwise; the whole array goes to
     * the server as a String on every sync and on close.
     */
    private final char[] entries;
    private final List<ClueInfo> clues;
    private final List<ClueInfo> across = new ArrayList<>();
    private final List<ClueInfo> down = new ArrayList<>();
    /**
     * Clue number for each cell that starts a clue, 0 elsewhere; an across and a down clue
     * starting at the same cell write the same slot.
     */
    private final int[] numbers;

    /**
     * Cells reported by the server in Progress; applyProgress only ever sets bits here. flagged
     * and revealed drive the share text and the end-of-game colors.
     */
    private final BitSet flagged = new BitSet();
    private final BitSet revealed = new BitSet();
    /**
     * Cells the last Check reply marked wrong; a cell leaves the set once its letter is retyped or
     * erased, and the set is emptied when the game finishes.
     */
    private final BitSet wrongNow = new BitSet();

    private GameStatus status;
    private int checks;
    /**
     * elapsedBase is the server's elapsed time at the last frame and clockReadAt the local wall
     * time when it was applied; shownElapsed extrapolates between frames.
     */
    private long elapsedBase;
    private long clockReadAt;
    private StatsSnapshot stats;
    private List<LeaderEntry> leaders;

    /**
     * Selected cell, or -1 when nothing is selected; selDown picks the down clue through that cell
     * rather than the across one.
     */
    private int selRow = -1;
    private int selCol = -1;
    private boolean selDown;

    /**
     * dirty means local edits not yet sent and dirtyTicks counts ticks since the last edit.
     * pending is true only between a Check or Reveal send and the next result frame, and blocks
     * editing meanwhile.
     */
    private boolean dirty;
    private int dirtyTicks;
    private boolean pending;
    // Sync actions: 0 save, 1 check, 2 reveal, 3 close.
    private byte lastAction = SyncPayload.ACTION_SYNC;
    /**
     * Set once the close action is sent; after that sync and sendClose do nothing and canEdit is
     * false.
     */
    private boolean closed;
    /**
     * Ticks left in which a second Reveal press confirms; 0 means unarmed.
     */
    private int armTicks;

    /**
     * Transient message shown in place of the current clue, cleared by tick after FLASH_TICKS or
     * when the game finishes.
     */
    private String flash;
    private int flashColor;
    private int flashTicks;

    private boolean showHelp;
    private boolean showTimes;
    /**
     * Set by setOverlay and consumed by the next mouseClicked.
     */
    private boolean swapped;

    /**
     * Buttons of the current layout; init nulls them first so updateButtons touches only the ones
     * built this time.
     */
    private Button checkButton;
    private Button revealButton;
    private Button shareButton;
    private Button contrastButton;

    // Child origins, set in init().
    private int panelLeft;
    private int panelTop;
    private int centerX;
    private int gridX;
    private int gridY;
    private int cluesX;
    private int helpW;

    public CrossCraftScreen(OpenGamePayload payload) {
        super(Component.literal("CrossCraft"));
        this.mode = GameMode.byId(payload.mode());
        this.epochDay = payload.epochDay();
        this.size = payload.size();
        // Grids up to 5 get 28 px cells, then 24 for 6, 22 for 7 and 18 for anything larger.
        // Example: size 5 gives gridPx 5*28+1 = 141 and panelW 8+141+10+172+8 = 339; size 9 gives
        // gridPx 163 and panelW 361.
        this.cell = size <= 5 ? 28 : size == 6 ? 24 : size == 7 ? 22 : 18;
        this.gridPx = size * cell + 1;
        this.panelW = FLANK + gridPx + GAP + CLUES_W + FLANK;
        this.layout = payload.layout();
        this.entries = payload.entries().toCharArray();
        this.clues = payload.clues();
        // Across and down lists keep the payload's order, which is also the order drawn in the
        // clue list.
        for (ClueInfo clue : clues) {
            (clue.down() ? down : across).add(clue);
        }
        this.numbers = new int[size * size];
        for (ClueInfo clue : clues) {
            numbers[clue.row() * size + clue.col()] = clue.number();
        }
        this.stats = payload.stats();
        this.leaders = payload.leaders();
        // Runs before selectFirstOpen so a solution carried in the progress is already in entries
        // when the first empty cell is sought.
        applyProgress(payload.progress());
        selectFirstOpen();
    }

    /**
     * Overwrites status, check count and elapsed time from the server and restarts the local clock
     * at the current wall time. Flag bits are added to, not replaced. A non-empty solution string
     * replaces the typed letters, copying exactly entries.length chars, so it must be at least
     * that long.
     */
    private void applyProgress(Progress progress) {
        this.status = GameStatus.byId(progress.status());
        this.checks = progress.checks();
        this.elapsedBase = progress.elapsedMs();
        this.clockReadAt = System.currentTimeMillis();
        for (byte i : progress.flagged()) {
            flagged.set(i);
        }
        for (byte i : progress.revealed()) {
            revealed.set(i);
        }
        if (!progress.solution().isEmpty()) {
            char[] solution = progress.solution().toCharArray();
            System.arraycopy(solution, 0, entries, 0, entries.length);
        }
    }

    // ---- layout ------------------------------------------------------------

    @Override
    protected void init() {
        // Paired with the false call in removed(); init runs again on every rebuildWidgets, so
        // this repeats on each layout switch.
        this.minecraft.onTextInputFocusChange(this, true);
        // Centers the panel horizontally; vertically it is centered but kept at least 4 px from
        // the top when the window is shorter than the panel.
        this.panelLeft = (this.width - panelW) / 2;
        this.panelTop = Math.max(4, (this.height - PANEL_H) / 2);
        this.centerX = panelLeft + panelW / 2;
        this.gridX = panelLeft + FLANK;
        this.gridY = panelTop + GRID_TOP;
        this.cluesX = gridX + gridPx + GAP;
        this.helpW = panelW - 44;
        // Stale references from the previous layout are dropped before the new one is built.
        this.checkButton = null;
        this.revealButton = null;
        this.shareButton = null;
        this.contrastButton = null;

        int y = panelTop + BUTTON_TOP;
        // Three layouts: the help overlay with the contrast toggle and Back, the times overlay
        // with only Back, or the board, whose bottom row depends on whether the game is finished.
        if (showHelp) {
            this.contrastButton = addRenderableWidget(Button.builder(contrastLabel(), b -> toggleContrast())
                    .bounds(centerX - 102, panelTop + PANEL_H - 56, 150, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Back"), b -> setOverlay(false, false))
                    .bounds(centerX + 52, panelTop + PANEL_H - 56, 50, 20).build());
        } else if (showTimes) {
            addRenderableWidget(Button.builder(Component.literal("Back"), b -> setOverlay(false, false))
                    .bounds(centerX - 25, panelTop + PANEL_H - 56, 50, 20).build());
        } else {
            int x = gridX;
            // A finished game swaps Check and Reveal for Share; buttons are 48 px wide on a 51 px
            // stride.
            if (status.finished()) {
                this.shareButton = addRenderableWidget(Button.builder(Component.literal("Share"), b -> share())
                        .bounds(x, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Times"), b -> setOverlay(false, true))
                        .bounds(x + 51, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                        .bounds(x + 102, y, 48, 20).build());
            } else {
                this.checkButton = addRenderableWidget(Button.builder(Component.literal("Check"), b -> check())
                        .bounds(x, y, 48, 20).build());
                this.revealButton = addRenderableWidget(Button.builder(revealLabel(), b -> reveal())
                        .bounds(x + 51, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Times"), b -> setOverlay(false, true))
                        .bounds(x + 102, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                        .bounds(x + 153, y, 48, 20).build());
            }
            addRenderableWidget(Button.builder(Component.literal("?"), b -> setOverlay(true, false))
                    .bounds(panelLeft + panelW - 22, panelTop + 5, 16, 16).build());
            addRenderableWidget(Button.builder(Component.literal("<"), b -> HubClient.open(minecraft))
                    .bounds(panelLeft + 6, panelTop + 5, 16, 16).build());
        }
        // Sets the enabled state and the Reveal label for the freshly built buttons.
        updateButtons();
    }

    private Component contrastLabel() {
        return Component.literal("High Contrast: " + (DailiesConfig.highContrast ? "ON" : "OFF"));
    }

    private Component revealLabel() {
        return Component.literal(armTicks > 0 ? "Sure?" : "Reveal");
    }

    /**
     * Flips the shared config flag and persists it; palette() reads the flag each frame, so the
     * grid recolors without a rebuild.
     */
    private void toggleContrast() {
        DailiesConfig.highContrast = !DailiesConfig.highContrast;
        DailiesConfig.save();
        contrastButton.setMessage(contrastLabel());
    }

    /**
     * Passing false, false returns to the board; rebuilding the widgets is what swaps the button
     * set.
     */
    private void setOverlay(boolean help, boolean times) {
        this.showHelp = help;
        this.showTimes = times;
        // Lets mouseClicked swallow the second half of a double-click that
        // swapped the overlay.
        this.swapped = true;
        rebuildWidgets();
    }

    /**
     * Check needs an editable board with at least one letter; Reveal needs only an editable board.
     * The Reveal label is refreshed here so both arming and its timeout show.
     */
    private void updateButtons() {
        boolean playing = canEdit();
        if (checkButton != null) {
            checkButton.active = playing && hasAnyLetter();
        }
        if (revealButton != null) {
            revealButton.active = playing;
            revealButton.setMessage(revealLabel());
        }
    }

    /**
     * Editing is allowed only mid-game, with no Check or Reveal awaiting an answer, no overlay
     * open, and before the close message has gone.
     */
    private boolean canEdit() {
        return status == GameStatus.IN_PROGRESS && !pending && !showHelp && !showTimes && !closed;
    }

    private boolean hasAnyLetter() {
        for (char ch : entries) {
            if (ch >= 'A' && ch <= 'Z') {
                return true;
            }
        }
        return false;
    }

    // ---- geometry ----------------------------------------------------------

    private int index(int r, int c) {
        return r * size + c;
    }

    private boolean isWhite(int r, int c) {
        return r >= 0 && c >= 0 && r < size && c < size && layout.charAt(index(r, c)) != '#';
    }

    /**
     * Scans every slot, black squares included, for ' '.
     */
    private boolean isComplete() {
        for (char ch : entries) {
            if (ch == ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan of all clues; returns the first one in the wanted direction covering the cell,
     * or null.
     */
    private ClueInfo clueAt(int r, int c, boolean wantDown) {
        for (ClueInfo clue : clues) {
            if (clue.down() == wantDown && clue.covers(r, c)) {
                return clue;
            }
        }
        return null;
    }

    private ClueInfo activeClue() {
        if (selRow < 0) {
            return null;
        }
        return clueAt(selRow, selCol, selDown);
    }

    // ---- selection ---------------------------------------------------------

    private void selectFirstOpen() {
        // Selects the first clue, in payload order, that still has an empty cell; with no empty
        // cell it falls back to the first clue, and with no clues the selection stays at -1.
        for (ClueInfo clue : clues) {
            for (int i = 0; i < clue.length(); i++) {
                if (entries[index(clue.cellRow(i), clue.cellCol(i))] == ' ') {
                    selectClue(clue);
                    return;
                }
            }
        }
        if (!clues.isEmpty()) {
            selectClue(clues.get(0));
        }
    }

    /**
     * Takes the clue's direction, then its first empty cell, or its start cell when the clue is
     * full.
     */
    private void selectClue(ClueInfo clue) {
        this.selDown = clue.down();
        for (int i = 0; i < clue.length(); i++) {
            if (entries[index(clue.cellRow(i), clue.cellCol(i))] == ' ') {
                this.selRow = clue.cellRow(i);
                this.selCol = clue.cellCol(i);
                return;
            }
        }
        this.selRow = clue.row();
        this.selCol = clue.col();
    }

    /**
     * Black and off-grid cells are ignored. The current direction is kept when a clue runs that
     * way through the cell; it flips only when just the other direction has one.
     */
    private void selectCell(int r, int c) {
        if (!isWhite(r, c)) {
            return;
        }
        selRow = r;
        selCol = c;
        if (clueAt(r, c, selDown) == null && clueAt(r, c, !selDown) != null) {
            selDown = !selDown;
        }
    }

    /**
     * Switches only if a clue in the other direction covers the selected cell, so a cell in a
     * single word keeps its direction.
     */
    private void toggleDirection() {
        if (selRow >= 0 && clueAt(selRow, selCol, !selDown) != null) {
            selDown = !selDown;
        }
    }

    /**
     * Steps within the active clue by step cells; returns false without moving at either end or
     * when no clue is active. Example: at index 0 with step -1, i is -1, so nothing moves.
     */
    private boolean moveAlong(int step) {
        ClueInfo clue = activeClue();
        if (clue == null) {
            return false;
        }
        int i = clue.indexOf(selRow, selCol) + step;
        if (i < 0 || i >= clue.length()) {
            return false;
        }
        selRow = clue.cellRow(i);
        selCol = clue.cellCol(i);
        return true;
    }

    /** Arrow-key move: follow the grid, jumping black squares like a crossword. */
    private void moveGrid(int dr, int dc) {
        // Walks past black squares in the step direction and stops at the first white cell;
        // reaching the edge leaves the selection unchanged. Landing goes through selectCell, so
        // the direction may flip.
        int r = selRow + dr;
        int c = selCol + dc;
        while (r >= 0 && c >= 0 && r < size && c < size) {
            if (isWhite(r, c)) {
                selectCell(r, c);
                return;
            }
            r += dr;
            c += dc;
        }
    }

    /**
     * Moves through clues in payload order, wrapping with floorMod. Example: at index 9 of 10
     * clues, step 1 gives floorMod(10, 10) = 0, the first clue; with no active clue at is -1, so
     * step 1 lands on index 0.
     */
    private void nextClue(int step) {
        ClueInfo current = activeClue();
        int at = current == null ? -1 : clues.indexOf(current);
        int n = clues.size();
        selectClue(clues.get(Math.floorMod(at + step, n)));
    }

    // ---- editing -----------------------------------------------------------

    private void typeLetter(char ch) {
        // Writes the letter, clears any wrong mark on that cell and marks the grid dirty before
        // moving; if no clue runs in the current direction through the cell, the selection stays
        // put.
        if (!canEdit() || selRow < 0) {
            return;
        }
        int i = index(selRow, selCol);
        entries[i] = ch;
        wrongNow.clear(i);
        markDirty();
        ClueInfo clue = activeClue();
        if (clue == null) {
            return;
        }
        // Advance to the next empty cell ahead, never leaping the active clue's
        // end; if all that's left is behind us, just follow the clue forward.
        int at = clue.indexOf(selRow, selCol);
        for (int k = at + 1; k < clue.length(); k++) {
            if (entries[index(clue.cellRow(k), clue.cellCol(k))] == ' ') {
                selRow = clue.cellRow(k);
                selCol = clue.cellCol(k);
                return;
            }
        }
        // No empty cell remains ahead, so this steps one cell forward, or stays on the clue's last
        // cell.
        moveAlong(1);
    }

    /**
     * On an empty cell it first steps back one cell in the active clue and erases there, so
     * repeated presses clear a word backwards; at the clue's start nothing happens.
     */
    private void eraseLetter() {
        if (!canEdit() || selRow < 0) {
            return;
        }
        int i = index(selRow, selCol);
        if (entries[i] == ' ') {
            if (!moveAlong(-1)) {
                return;
            }
            i = index(selRow, selCol);
        }
        if (entries[i] != ' ') {
            entries[i] = ' ';
            wrongNow.clear(i);
            markDirty();
        }
    }

    /**
     * Restarts the debounce so the save goes out SYNC_DELAY_TICKS after the last edit, not the
     * first; updateButtons runs because Check depends on there being a letter.
     */
    private void markDirty() {
        dirty = true;
        dirtyTicks = 0;
        updateButtons();
        // A full grid is sent at once so the server grades it without waiting
        // for the debounce.
        if (isComplete()) {
            sync(SyncPayload.ACTION_SYNC);
        }
    }

    /**
     * Clears the dirty state, records the action so onResult can recognise a Check reply, and
     * sends the whole entries string. Only Check and Reveal set pending; a plain save neither
     * locks the board nor stops the clock.
     */
    private void sync(byte action) {
        if (closed) {
            return;
        }
        dirty = false;
        dirtyTicks = 0;
        lastAction = action;
        if (action == SyncPayload.ACTION_CHECK || action == SyncPayload.ACTION_REVEAL) {
            pending = true;
            updateButtons();
        }
        ClientNet.sendToServer(new SyncPayload(mode.id(), action, new String(entries)));
    }

    /**
     * Does nothing on an empty board; the check count itself comes back from the server.
     */
    private void check() {
        if (!canEdit() || !hasAnyLetter()) {
            return;
        }
        click();
        sync(SyncPayload.ACTION_CHECK);
    }

    /**
     * Two presses are needed: the first arms for ARM_TICKS and flashes a warning, a second inside
     * that window sends the reveal. When tick runs armTicks down to zero the label reverts.
     */
    private void reveal() {
        if (!canEdit()) {
            return;
        }
        click();
        if (armTicks == 0) {
            armTicks = ARM_TICKS;
            setFlash("Reveal fills in every answer and ends the game.", TEXT_SOFT);
            updateButtons();
            return;
        }
        armTicks = 0;
        sync(SyncPayload.ACTION_REVEAL);
    }

    /**
     * Copies a plain-text summary to the clipboard: a title line with the ISO date for daily games
     * or the word practice, the grid size, and either time and check count or a revealed marker,
     * then one line per row with one symbol per cell. Symbols are picked in the order black,
     * revealed, flagged, other, so a revealed cell wins over a flagged one.
     */
    private void share() {
        if (!status.finished()) {
            return;
        }
        StringBuilder text = new StringBuilder("CrossCraft ");
        text.append(mode == GameMode.DAILY ? LocalDate.ofEpochDay(epochDay).toString() : "practice");
        text.append(" \u00b7 ").append(size).append('x').append(size);
        if (status == GameStatus.SOLVED) {
            text.append(" \u00b7 ").append(CrosswordGame.formatTime(elapsedBase));
            // Appends clean when checks is 0, otherwise the count with check or checks, e.g. 1
            // check, 3 checks.
            text.append(checks == 0 ? " \u00b7 clean" : " \u00b7 " + checks
                    + (checks == 1 ? " check" : " checks"));
        } else {
            text.append(" \u00b7 revealed");
        }
        text.append('\n');
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                int i = index(r, c);
                if (layout.charAt(i) == '#') {
                    text.append("\u2b1b");
                } else if (revealed.get(i)) {
                    text.append("\ud83d\udfe5");
                } else if (flagged.get(i)) {
                    text.append("\ud83d\udfe8");
                } else {
                    text.append("\ud83d\udfe9");
                }
            }
            text.append('\n');
        }
        minecraft.keyboardHandler.setClipboard(text.toString());
        setFlash("Copied to clipboard!", TEXT_GREEN);
        click();
    }

    /**
     * Sends the close action once; closed then blocks any later sync, including a debounced save
     * still waiting.
     */
    private void sendClose() {
        if (closed) {
            return;
        }
        closed = true;
        ClientNet.sendToServer(new SyncPayload(mode.id(), SyncPayload.ACTION_CLOSE, new String(entries)));
    }

    /**
     * Closing this way also notifies the server; removed() then calls sendClose again, which the
     * closed flag turns into a no-op.
     */
    @Override
    public void onClose() {
        sendClose();
        super.onClose();
    }

    @Override
    public void removed() {
        // Tells the server the board closed, however the screen went away.
        sendClose();
        // Releases the text-input focus taken in init.
        minecraft.onTextInputFocusChange(this, false);
        super.removed();
    }

    /**
     * Replaces any current flash and restarts its countdown.
     */
    private void setFlash(String message, int color) {
        this.flash = message;
        this.flashColor = color;
        this.flashTicks = FLASH_TICKS;
    }

    /**
     * Counts down the flash and the Reveal arm, refreshing buttons when the arm expires, and fires
     * the debounced save once dirtyTicks reaches SYNC_DELAY_TICKS; at the usual 20 ticks a second
     * that is 1.5 s after the last edit.
     */
    @Override
    public void tick() {
        super.tick();
        // Pre-decrement: the flash clears on the tick its count reaches zero.
        if (flashTicks > 0 && --flashTicks == 0) {
            flash = null;
        }
        if (armTicks > 0 && --armTicks == 0) {
            updateButtons();
        }
        if (dirty && ++dirtyTicks >= SYNC_DELAY_TICKS) {
            sync(SyncPayload.ACTION_SYNC);
        }
    }

    // ---- server frames -----------------------------------------------------

    public void onResult(ResultPayload payload) {
        // Frames for another game mode are ignored. Every other frame ends pending, even a
        // rejected one, so the board unlocks; a rejected or invalid frame changes nothing else.
        if (payload.mode() != mode.id()) {
            return;
        }
        boolean wasPending = pending;
        pending = false;
        if (!payload.accepted() || !PayloadChecks.validResult(payload, layout)) {
            updateButtons();
            return;
        }
        // Captured before applyProgress so the switch to finished can be detected.
        boolean finishedBefore = status.finished();
        applyProgress(payload.progress());
        this.stats = payload.stats();
        this.leaders = payload.leaders();
        // Wrong marks are replaced only when this frame answers a pending Check; replies to plain
        // saves leave them as they are.
        if (wasPending && lastAction == SyncPayload.ACTION_CHECK) {
            wrongNow.clear();
            for (byte i : payload.wrong()) {
                wrongNow.set(i);
            }
            int n = payload.wrong().length;
            if (n == 0) {
                setFlash(isComplete() ? "Everything is right!" : "No mistakes so far.", TEXT_GREEN);
            } else {
                setFlash(n == 1 ? "1 wrong letter marked." : n + " wrong letters marked.", TEXT_RED);
            }
        } else if (isComplete() && !status.finished()) {
            setFlash("Full, but something's off.", TEXT_SOFT);
        }
        // On the first finished frame the marks and flash are dropped, a win or loss sound plays,
        // and widgets rebuild into the Share, Times and Close row.
        if (status.finished() && !finishedBefore) {
            wrongNow.clear();
            flash = null;
            playSound(status == GameStatus.SOLVED);
            rebuildWidgets();
        } else {
            updateButtons();
        }
    }

    private void playSound(boolean won) {
        if (won) {
            minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1f));
        } else {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1f));
        }
    }

    private void click() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

    // ---- input -------------------------------------------------------------

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Universal hub return; mid-play the letter keys still belong to the grid.
        if (HubClient.matches(event) && (showHelp || showTimes || status.finished())) {
            HubClient.open(minecraft);
            return true;
        }
        // With an overlay open only Escape is handled here, closing the overlay rather than the
        // screen; other keys go to the default handling.
        if (showHelp || showTimes) {
            if (event.isEscape()) {
                setOverlay(false, false);
                return true;
            }
            return super.keyPressed(event);
        }
        // Raw key codes are compared directly; keys not matched below fall through to super.
        int key = event.key();
        // Next clue, or the previous one with Shift held.
        if (key == 43 || key == 40 || key == 88) {
            nextClue(event.hasShiftDown() ? -1 : 1);
            return true;
        }
        if (key == 42) {
            eraseLetter();
            return true;
        }
        // Clears the selected cell without moving.
        if (key == 76) {
            if (canEdit() && selRow >= 0) {
                int i = index(selRow, selCol);
                if (entries[i] != ' ') {
                    entries[i] = ' ';
                    wrongNow.clear(i);
                    markDirty();
                }
            }
            return true;
        }
        if (key == 44) {
            toggleDirection();
            return true;
        }
        // Arrow keys: the first press in a new axis turns the selection, later ones move.
        if (key == 79 || key == 80 || key == 81 || key == 82) {
            // Two codes mean the down axis and two the across axis; within each pair one steps +1
            // and the other -1.
            boolean wantDown = key == 81 || key == 82;
            int step = key == 79 || key == 81 ? 1 : -1;
            // Turning comes first: a press on the other axis only switches direction when a clue
            // runs that way through the cell; otherwise, or when already on that axis, it moves.
            if (selRow >= 0 && wantDown != selDown && clueAt(selRow, selCol, wantDown) != null) {
                selDown = wantDown;
            } else if (selRow >= 0) {
                moveGrid(wantDown ? step : 0, wantDown ? 0 : step);
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Lower-case letters map to upper case by subtracting 32, e.g. 'a' (97) becomes 'A' (65);
        // letters typed while an overlay is open, and anything outside A..Z, go to the default
        // handler.
        int cp = event.codepoint();
        if (cp >= 'a' && cp <= 'z') {
            cp -= 32;
        }
        if (cp >= 'A' && cp <= 'Z' && !showHelp && !showTimes) {
            typeLetter((char) cp);
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // The second half of a double-click that just swapped the overlay is
        // swallowed so it doesn't dismiss it again.
        boolean justSwapped = swapped;
        swapped = false;
        if (doubled && justSwapped) {
            return true;
        }
        if (super.mouseClicked(event, doubled)) {
            // Drop focus so a later keypress doesn't press the button again.
            clearFocus();
            updateButtons();
            return true;
        }
        // A click that hit no widget closes an open overlay.
        if (showHelp || showTimes) {
            setOverlay(false, false);
            return true;
        }
        int mx = (int) event.x();
        int my = (int) event.y();
        // Only button 1 selects cells or clues; other buttons report the click as unhandled.
        if (event.button() != 1) {
            return false;
        }
        int[] cellRC = cellAt(mx, my);
        if (cellRC != null) {
            // Clicking the already selected cell switches direction; any other white cell is
            // selected.
            if (cellRC[0] == selRow && cellRC[1] == selCol) {
                toggleDirection();
            } else {
                selectCell(cellRC[0], cellRC[1]);
            }
            return true;
        }
        ClueInfo clue = clueLineAt(mx, my);
        if (clue != null) {
            selectClue(clue);
            return true;
        }
        return false;
    }

    /** Hit-tests using the live {@code cell} size, which varies with grid size. */
    private int[] cellAt(int mx, int my) {
        // Points left of or above the grid return null; integer division maps a pixel to its cell
        // and isWhite rejects anything past the grid or on a black square. Example: with cell 28,
        // mx = gridX + 60 gives column 2.
        if (mx < gridX || my < gridY) {
            return null;
        }
        int c = (mx - gridX) / cell;
        int r = (my - gridY) / cell;
        return isWhite(r, c) ? new int[] {r, c} : null;
    }

    /**
     * Fits all clue lines plus two headers into the 180 px from gridY to 6 px above the button
     * row, with a pitch between LINE-2 and LINE. Example: 10 clues give 12 lines, 180/12 = 15,
     * capped to 10; 25 clues give 27 lines, 180/27 = 6, raised to 8.
     */
    private int cluePitch() {
        int lines = clues.size() + 2; // two section headers
        int avail = panelTop + BUTTON_TOP - 6 - gridY;
        return Math.max(LINE - 2, Math.min(LINE, avail / lines));
    }

    /** Display lines in draw order: header, across entries, header, down. */
    private List<ClueInfo> clueLines() {
        // Null entries stand for the ACROSS and DOWN headers; clueLineAt and drawClueList both
        // index this same list at the same pitch, so clicks and drawing line up.
        List<ClueInfo> lines = new ArrayList<>();
        lines.add(null);
        lines.addAll(across);
        lines.add(null);
        lines.addAll(down);
        return lines;
    }

    private ClueInfo clueLineAt(int mx, int my) {
        if (mx < cluesX || mx >= cluesX + CLUES_W || my < gridY) {
            return null;
        }
        int pitch = cluePitch();
        int line = (my - gridY) / pitch;
        List<ClueInfo> lines = clueLines();
        if (line < 0 || line >= lines.size()) {
            return null;
        }
        return lines.get(line);
    }

    // ---- drawing -----------------------------------------------------------

    private void centered(GuiGraphicsExtractor g, String s, int cx, int y, int color, int maxWidth) {
        // Truncates to maxWidth first, then centers on cx using the width actually drawn.
        String shown = fit(s, maxWidth);
        g.text(font, shown, cx - font.width(shown) / 2, y, color, false);
    }

    /**
     * A string wider than maxWidth is cut short enough to leave room for a trailing ellipsis.
     */
    private String fit(String s, int maxWidth) {
        if (font.width(s) <= maxWidth) {
            return s;
        }
        return font.plainSubstrByWidth(s, maxWidth - font.width("...")) + "...";
    }

    private int[] palette() {
        return DailiesConfig.highContrast ? HC_PALETTE : PALETTE;
    }

    /**
     * Frozen while finished or while a Check or Reveal is pending; otherwise wall time since the
     * last server frame is added, so the display keeps counting between frames and snaps to the
     * server value on each one.
     */
    private long shownElapsed() {
        if (status.finished() || pending) {
            return elapsedBase;
        }
        return elapsedBase + (System.currentTimeMillis() - clockReadAt);
    }

    /**
     * Draws the panel and then either a full overlay or the divider above the button row.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        Chrome.panel(g, panelLeft, panelTop, panelW, PANEL_H);
        if (showHelp) {
            drawHelp(g);
            return;
        }
        if (showTimes) {
            drawTimes(g);
            return;
        }
        Chrome.rule(g, gridX, panelTop + BUTTON_TOP - 6, panelW - 2 * FLANK);
    }

    /**
     * Board content is drawn only when no overlay is open.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (showHelp || showTimes) {
            return;
        }
        drawHeader(g);
        drawGrid(g);
        drawClueList(g, mouseX, mouseY);
        drawCurrentClue(g, mouseX, mouseY);
    }

    /**
     * The left text is centered over the grid; the right text, over the clue list, shows the final
     * time with clean, Revealed, or the running clock with any check count.
     */
    private void drawHeader(GuiGraphicsExtractor g) {
        String left = mode == GameMode.DAILY
                ? "Daily \u00b7 " + LocalDate.ofEpochDay(epochDay)
                : "Random Practice";
        centered(g, left, gridX + gridPx / 2, panelTop + 8, TEXT_DARK, gridPx);
        String right;
        int color;
        if (status == GameStatus.SOLVED) {
            right = "Solved in " + CrosswordGame.formatTime(elapsedBase)
                    + (checks == 0 ? " \u00b7 clean" : "");
            color = TEXT_GREEN;
        } else if (status == GameStatus.REVEALED) {
            right = "Revealed";
            color = TEXT_RED;
        } else {
            right = "Time " + CrosswordGame.formatTime(shownElapsed())
                    + (checks > 0 ? " \u00b7 " + checks + (checks == 1 ? " check" : " checks") : "");
            color = TEXT_SOFT;
        }
        g.text(font, fit(right, CLUES_W - 26), cluesX, panelTop + 8, color, false);
    }

    /**
     * Cell face precedence while playing: wrong mark, then active-clue highlight, then plain; once
     * finished, revealed cells take the wrong color and all others the solved color. The selection
     * inset and wrong-letter text color appear only during play.
     */
    private void drawGrid(GuiGraphicsExtractor g) {
        int[] pal = palette();
        ClueInfo active = activeClue();
        boolean over = status.finished();
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                int x = gridX + c * cell;
                int y = gridY + r * cell;
                int i = index(r, c);
                if (layout.charAt(i) == '#') {
                    Chrome.cell(g, x, y, cell, CELL_BLACK);
                    continue;
                }
                int face = CELL_FACE;
                if (!over && wrongNow.get(i)) {
                    face = pal[2];
                } else if (over) {
                    face = revealed.get(i) ? pal[2] : pal[3];
                } else if (active != null && active.covers(r, c)) {
                    face = pal[1];
                }
                Chrome.cell(g, x, y, cell, face);
                if (!over && r == selRow && c == selCol) {
                    Chrome.inset(g, x, y, cell, pal[0]);
                }
                if (numbers[i] > 0) {
                    g.text(font, Integer.toString(numbers[i]), x + 3, y + 2, TEXT_NUMBER, false);
                }
                char ch = entries[i];
                if (ch != ' ') {
                    int color = over
                            ? (revealed.get(i) ? TEXT_RED : TEXT_GREEN)
                            : (wrongNow.get(i) ? TEXT_RED : TEXT_DARK);
                    drawLetter(g, ch, x, y, color);
                }
            }
        }
        // Crisp outer border around the whole grid.
        int edge = 0xFF373737;
        // gridPx reserves one extra pixel; these fills draw the right and bottom edges in it.
        g.fill(gridX + size * cell, gridY, gridX + size * cell + 1, gridY + size * cell + 1, edge);
        g.fill(gridX, gridY + size * cell, gridX + size * cell + 1, gridY + size * cell + 1, edge);
    }

    /**
     * Letters scale with the cell so the font stays proportionate at every
     * grid size; the pose is popped immediately so nothing leaks.
     */
    private void drawLetter(GuiGraphicsExtractor g, char ch, int x, int y, int color) {
        // Only 28 px cells draw letters at double scale. lx centers the glyph past the cell's 1 px
        // line: for cell 22 and a glyph 6 px wide, lx is x + 1 + (21 - 6)/2 = x + 8. Single-scale
        // letters sit 10 px above the cell's bottom, double-scale ones 10 px below its top.
        String s = String.valueOf(ch);
        int scale = cell >= 28 ? 2 : 1;
        int w = font.width(s) * scale;
        int lx = x + 1 + (cell - 1 - w) / 2;
        int ly = scale == 2 ? y + 10 : y + cell - 10;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(lx, ly);
        pose.scale(scale, scale);
        g.text(font, s, 0, 0, color, false);
        pose.popMatrix();
    }

    /**
     * Walks clueLines at the shared pitch so rows match clueLineAt; the first null prints ACROSS
     * and the second DOWN. The active clue gets a highlight band, and clues with an icon reserve
     * 12 px at the right for a half-size item.
     */
    private void drawClueList(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int[] pal = palette();
        ClueInfo active = activeClue();
        int pitch = cluePitch();
        int y = gridY;
        boolean header = true;
        for (ClueInfo clue : clueLines()) {
            if (clue == null) {
                g.text(font, header ? "ACROSS" : "DOWN", cluesX, y + 1, TEXT_SOFT, false);
                header = false;
            } else {
                if (clue == active) {
                    g.fill(cluesX - 2, y, cluesX + CLUES_W, y + pitch, pal[1]);
                }
                String label = clue.number() + ". ";
                g.text(font, label, cluesX, y + 1, TEXT_DARK, false);
                int tx = cluesX + font.width(label);
                int textW = CLUES_W - (tx - cluesX) - (clue.hasIcon() ? 12 : 0);
                g.text(font, fit(clue.text(), textW), tx, y + 1, TEXT_DARK, false);
                if (clue.hasIcon()) {
                    drawIcon(g, clue.icon(), cluesX + CLUES_W - 10, y, 0.5f);
                }
                boolean hovered = mouseX >= cluesX && mouseX < cluesX + CLUES_W
                        && mouseY >= y && mouseY < y + pitch;
                // The tooltip appears only when the text was truncated or an icon needs naming.
                if (hovered && (font.width(clue.text()) > textW || clue.hasIcon())) {
                    g.setTooltipForNextFrame(font, tooltipFor(clue), mouseX, mouseY);
                }
            }
            y += pitch;
        }
    }

    /**
     * Joins the clue's label and text, adding the icon item's display name in parentheses.
     */
    private Component tooltipFor(ClueInfo clue) {
        String text = clue.label() + ": " + clue.text();
        if (clue.hasIcon()) {
            text += " (" + new ItemStack(ItemIds.resolve(clue.icon())).getHoverName().getString() + ")";
        }
        return Component.literal(text);
    }

    /** Item art at {@code scale} (a real pose scale; one drawn 0.5 is 8 px). */
    private void drawIcon(GuiGraphicsExtractor g, String id, int x, int y, float scale) {
        ItemStack stack = new ItemStack(ItemIds.resolve(id));
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.item(stack, 0, 0);
        pose.popMatrix();
    }

    /**
     * Fills the space under the grid with, by priority, the flash message, a checking notice while
     * pending, or the active clue wrapped beside its label. maxLines counts lines above the
     * divider: for size 5 top is panelTop + 168 and (200 - 168)/10 gives 3; for size 9 top is
     * panelTop + 190, so only 1 fits.
     */
    private void drawCurrentClue(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int top = gridY + gridPx + 5;
        int maxLines = Math.max(1, (panelTop + BUTTON_TOP - 8 - top) / LINE);
        if (flash != null) {
            List<FormattedCharSequence> wrapped = font.split(Component.literal(flash), gridPx);
            for (int i = 0; i < Math.min(maxLines, wrapped.size()); i++) {
                g.text(font, wrapped.get(i), gridX, top + i * LINE, flashColor, false);
            }
            return;
        }
        if (pending) {
            g.text(font, "Checking...", gridX, top, TEXT_SOFT, false);
            return;
        }
        ClueInfo clue = activeClue();
        if (clue == null) {
            return;
        }
        String label = clue.label() + " ";
        g.text(font, label, gridX, top, TEXT_DARK, false);
        int tx = gridX + font.width(label);
        // An icon reserves 20 px at the right; the wrap width never drops below 40 px.
        int textW = gridPx - (tx - gridX) - (clue.hasIcon() ? 20 : 0);
        List<FormattedCharSequence> wrapped = font.split(Component.literal(clue.text()), Math.max(40, textW));
        for (int i = 0; i < Math.min(maxLines, wrapped.size()); i++) {
            g.text(font, wrapped.get(i), tx, top + i * LINE, TEXT_DARK, false);
        }
        if (clue.hasIcon()) {
            // Full-size item at the grid's right edge; hovering its 16 px square shows the item
            // tooltip.
            int ix = gridX + gridPx - 17;
            drawIcon(g, clue.icon(), ix, top - 2, 1.0f);
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= top - 2 && mouseY < top + 14) {
                g.setTooltipForNextFrame(font, new ItemStack(ItemIds.resolve(clue.icon())), mouseX, mouseY);
            }
        }
    }

    /**
     * Dark backdrop over the panel with fixed instructions, each line truncated to helpW.
     */
    private void drawHelp(GuiGraphicsExtractor g) {
        g.fill(panelLeft + 4, panelTop + 4, panelLeft + panelW - 4, panelTop + PANEL_H - 4,
                0xF5202020);
        int x = panelLeft + 20;
        int y = panelTop + 14;
        centered(g, "How to Play", centerX, y, 0xFFFFFFFF, helpW);
        y += 16;
        String[] lines = {
                "Every answer is something from Minecraft. Click a cell and type;",
                "click it again or press Space to switch between across and down.",
                "Tab jumps to the next clue, Backspace erases, arrows move.",
                "",
                "The grid grades itself the moment it is full. Check marks any",
                "wrong letters (it costs a clean solve); Reveal fills in the",
                "answers and ends the game.",
                "",
                "The clock runs while the board is open. Today's fastest solvers",
                "are under Times. The daily resets at midnight US Eastern and",
                "is the same for everyone; practice grids never spoil it."
        };
        for (String line : lines) {
            g.text(font, fit(line, helpW), x, y, 0xFFDDDDDD, false);
            y += LINE + 2;
        }
    }

    /**
     * Practice games show a short note only. Daily games list the leaders in the server's order
     * numbered from 1, put an asterisk after times of solves that used a check, then show the
     * player's own stats with counts capped by capped().
     */
    private void drawTimes(GuiGraphicsExtractor g) {
        g.fill(panelLeft + 4, panelTop + 4, panelLeft + panelW - 4, panelTop + PANEL_H - 4,
                0xF5202020);
        int x = panelLeft + 20;
        int y = panelTop + 14;
        if (mode != GameMode.DAILY) {
            centered(g, "Practice", centerX, y, 0xFFFFFFFF, helpW);
            y += 16;
            g.text(font, fit("Practice grids don't count towards your stats.", helpW), x, y, 0xFFDDDDDD, false);
            y += LINE + 2;
            g.text(font, fit("/crosscraft random new deals another.", helpW), x, y, 0xFFDDDDDD, false);
            return;
        }
        centered(g, "Today's Times \u00b7 " + LocalDate.ofEpochDay(epochDay), centerX, y, 0xFFFFFFFF, helpW);
        y += 16;
        if (leaders.isEmpty()) {
            g.text(font, "No one has solved today's grid yet.", x, y, 0xFFDDDDDD, false);
            y += LINE + 2;
        }
        int n = 1;
        for (LeaderEntry entry : leaders) {
            String line = n + ". " + entry.name();
            String time = CrosswordGame.formatTime(entry.timeMs()) + (entry.clean() ? "" : " *");
            g.text(font, fit(line, helpW - 60), x, y, 0xFFDDDDDD, false);
            g.text(font, time, panelLeft + panelW - 20 - font.width(time), y, 0xFFDDDDDD, false);
            y += LINE + 2;
            n++;
        }
        y += 4;
        g.text(font, "* used a check", x, y, 0xFF9A9A9A, false);
        y += 16;
        String yours = "You: played " + capped(stats.played()) + " \u00b7 won " + capped(stats.wins())
                + " \u00b7 clean " + capped(stats.clean());
        g.text(font, fit(yours, helpW), x, y, 0xFFDDDDDD, false);
        y += LINE + 2;
        String streak = "Streak " + capped(stats.currentStreak()) + " \u00b7 best " + capped(stats.maxStreak())
                + (stats.bestTimeMs() > 0 ? " \u00b7 fastest " + CrosswordGame.formatTime(stats.bestTimeMs()) : "");
        g.text(font, fit(streak, helpW), x, y, 0xFFDDDDDD, false);
    }

    /**
     * Example: 1000 becomes 999+, while 999 stays 999.
     */
    private static String capped(int value) {
        return value > 999 ? "999+" : Integer.toString(value);
    }

    // ---- screen flags ------------------------------------------------------

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the board is open; the clock here uses wall
        // time either way.
        return false;
    }

}
