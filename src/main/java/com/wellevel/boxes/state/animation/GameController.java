/*
 * Runs a move from click to settled board, brokering between the board, the input handler and the
 * animator. beginMove throws the next queued color into the chosen column. The animator then calls
 * back onThrown, onFallen and onExploded, which write landed colors into the board, explode
 * same-colored groups of three or more and drop unsupported cells; this repeats until nothing
 * explodes and a shift runs instead. onStopped consumes the used color, switches the level between
 * 0 and 1 and reports a snapshot, and actions queued while an animation runs are replayed in order
 * once it ends.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.boxes.state.Box;
import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.Selection;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class GameController implements
        BoxesAnimator.Listener,
        GameView {
    /**
     * Row and column deltas, in MoveLocation's row-first order, for the four orthogonal
     * neighbours.
     */
    private static final MoveLocation[] OFFSETS = new MoveLocation[]{
            new MoveLocation(-1, 0),
            new MoveLocation(1, 0),
            new MoveLocation(0, -1),
            new MoveLocation(0, 1)
    };

    private Integer level;
    private Board.GameState state;
    private ResultCallback listener;

    private ImageFit renderer;
    private Board board;

    private ClickListener inputHandler;
    private BoxesAnimator animator;
    private BoxesRenderer timer;

    private Vector<AppConstants.Callback> pendingActions;
    private Boolean paused;
    private Collection<Selection> visibleMoves;

    public GameController(
            final Session session,
            final UsageLogger logger) {
        this.board = new Board(
                session,
                this);

        this.inputHandler = new ClickListener();
        this.animator = new BoxesAnimator(session,
                logger, this, this.board, this);

        // Only a controller built with a session gets a BoxesRenderer; beginMove and onExploded
        // call its columnX and rowY, so they need a controller built with a session.
        if (session != null) {
            this.timer = new BoxesRenderer(session, this, this.board);
        } else {
            this.timer = null;
        }

        this.pendingActions = new Vector<>();
        this.paused = false;
        this.visibleMoves = null;
    }

    @Override
    public final void bindRenderer(final ImageFit renderer) {
        this.inputHandler.attachTo(renderer);
        this.renderer = renderer;
    }

    @Override
    public final void setLevel(final Integer level) {
        this.board.reset();

        this.level = level;
        this.state = Board.GameState.CONTINUE_NORMAL;
    }

    /**
     * Toggles between two levels: 0 gives 1, and any other value gives 0.
     */
    public final int oppositeOf(int level) {
        if (level == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final void beginMove(Selection send,
                                ImageFit imageFit,
                                ResultCallback listener) {
        this.listener = listener;

        // The color is only peeked here; it stays at the queue front until onStopped removes it.
        Board.CellColor color = this.board.peekNextColor();
        final double x = this.timer.columnX(send.getCell().getColumn());
        // The block starts at a fixed y of -50.0 and stops at the y the renderer gives for the
        // clicked row.
        final double y = -50.0;
        final double y2 = this.timer.rowY(send.getCell().getRow());
        final FallingBlock fallingBlock = new FallingBlock(
                color,
                x,
                y,
                y2,
                send.getCell());

        this.board.getIndicator().setPosition(send.getCell().getColumn());

        Collection<FallingBlock> fallingBlocks = new Vector<>();
        fallingBlocks.add(fallingBlock);

        this.animator.startThrow(imageFit, fallingBlocks);
    }

    @Override
    public final void onAnimationEnd() {
        this.animator.stop();
        this.flushActions();
    }

    @Override
    public final void onThrown(final Collection<FallingBlock> blocks) {
        this.animator.startFall(this.renderer, blocks);
    }

    @Override
    public final void onFallen(final Collection<FallingBlock> blocks) {
        for (FallingBlock block : blocks) {
            MoveLocation position = block.getPosition();
            this.board.getCell(position.getColumn(), position.getRow()).setKind(block.getColor());
        }

        this.board.setDrops(null);

        Collection<Box> explosionGroup = new Vector<>();
        for (FallingBlock block : blocks) {
            MoveLocation position = block.getPosition();

            Box cell = this.board.getCell(position.getColumn(), position.getRow());
            // A block already inside a counted group is skipped, so two blocks landing in one
            // group do not add it twice. Example: a PINK block landing beside two PINK cells in a
            // line makes a group of three, which explodes; with only one PINK neighbour, the group
            // of two is dropped and a shift starts.
            if (!this.containsPosition(explosionGroup, position.getColumn(), position.getRow())) {
                Collection<Box> group = new Vector<>();
                group.add(cell);

                this.collectGroup(cell, group);
                if (group.size() >= 3) {
                    explosionGroup.addAll(group);
                }
            }
        }

        if (explosionGroup.size() > 0) {
            this.animator.startExplode(this.renderer, explosionGroup);
        } else {
            this.animator.startShift(this.renderer);
        }
    }

    // Flood fill: adds all orthogonally connected cells of the same color.
    private void collectGroup(final Box rootBox, Collection<Box> currentGroup) {
        for (MoveLocation offset : OFFSETS) {
            int checkCol = rootBox.getCell().getColumn() + offset.getColumn();
            int checkRow = rootBox.getCell().getRow() + offset.getRow();

            if (checkCol < 0 || checkCol >= GameConstants.COLUMN_COUNT ||
                    checkRow < 0 || checkRow >= GameConstants.ROW_COUNT) {
                continue;
            }

            if (this.containsPosition(currentGroup, checkCol, checkRow)) {
                continue;
            }

            Box nextCell = this.board.getCell(checkCol, checkRow);
            if (nextCell.getKind().equals(rootBox.getKind())) {
                currentGroup.add(nextCell);
                this.collectGroup(nextCell, currentGroup);
            }
        }
    }

    private boolean containsPosition(final Collection<Box> boxes, final int col, final int row) {
        for (Box box : boxes) {
            if (box.getCell().getColumn().equals(col) && box.getCell().getRow().equals(row)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onExploded(final Collection<Box> cells) {
        // Cells are emptied while holding the renderer's lock, so drawing that synchronises on the
        // same object never sees a half-cleared group.
        synchronized (this.renderer) {
            for (Box box : cells) {
                box.setKind(Board.CellColor.EMPTY);
            }

        }

        this.renderer.refresh();

        Collection<Box> toFall = this.board.findClearableCells();
        if (toFall.size() > 0) {
            Collection<FallingBlock> fallingBlocks = new Vector<>();
            for (Box box : toFall) {
                Board.CellColor color = box.getKind();
                final double x = this.timer.columnX(box.getCell().getColumn());
                final double y = this.timer.rowY(box.getCell().getRow());

                MoveLocation position = this.findFallTarget(box);

                // Example for a column of six rows: PINK at 0, GREEN at 1, EMPTY at 2 and 3, BLUE
                // at 4 and 5. The lowest empty row is 3. GREEN has no falling cell beneath it and
                // lands at 3, and PINK has GREEN beneath it and lands at 2, so the stack keeps its
                // order.
                int cellsAbove = this.countCellsAbove(toFall, box);

                position.setRow(position.getRow() - cellsAbove);
                FallingBlock block = new FallingBlock(
                        color,
                        x,
                        y,
                        this.timer.rowY(position.getRow()),
                        position);

                fallingBlocks.add(block);
            }

            // Source cells are emptied after every target is computed; onFallen writes the colors
            // into the target cells once the fall ends.
            for (Box box : toFall) {
                box.setKind(Board.CellColor.EMPTY);
            }

            this.animator.startFall(this.renderer, fallingBlocks);
        } else {
            this.animator.startShift(this.renderer);
        }
    }

    // Lowest empty row in the column of the given box.
    public final MoveLocation findFallTarget(final Box box) {
        int targetRow = GameConstants.ROW_COUNT - 1;
        while (this.board.getCell(box.getCell().getColumn(), targetRow).getKind() != Board.CellColor.EMPTY) {
            --targetRow;
        }

        return new MoveLocation(targetRow, box.getCell().getColumn());
    }

    /**
     * Counts candidates in the same column with a greater row index, that is, the falling cells
     * beneath the given one; that many rows are taken off its target.
     */
    private int countCellsAbove(final Collection<Box> candidates, final Box box) {
        int count = 0;
        for (Box candidate : candidates) {
            if (candidate.getCell().getColumn().equals(box.getCell().getColumn()) &&
                    candidate.getCell().getRow() > box.getCell().getRow()) {
                ++count;
            }
        }

        return count;
    }

    @Override
    public final void onStopped() {
        // Removes the color that beginMove peeked, then hands the turn to the other level and
        // replays any queued actions.
        this.board.getColorQueue().remove(0);
        this.advanceLevel();
        this.flushActions();
    }

    private void advanceLevel() {
        final int newLevel = this.oppositeOf(this.level);
        this.level = newLevel;

        if (this.listener != null) {
            this.listener.onSnapshot(this.buildSnapshot());
        }
    }

    /**
     * The counters are copied into a new Vector, while the cells and the color queue are passed as
     * the board hands them out.
     */
    public final BoardState buildSnapshot() {
        Collection<Integer> colorCounts = new Vector<>();

        Collection<Box> boxes = this.board.getAllCells();
        ArrayList<Board.CellColor> colors = this.board.getColorQueue();
        int[] lanes = this.board.getColorCounts();

        for (int laneCount : lanes) {
            colorCounts.add(laneCount);
        }

        return new BoardState(
                this.state,
                this.level,
                boxes,
                colors,
                colorCounts, null);
    }

    @Override
    public final void restoreSnapshot(final BoardState state) {
        // getBoard supplies the game state and getScore the level; only the cells named in the
        // snapshot are overwritten.
        this.state = state.getBoard();
        this.level = state.getScore();
        this.board.setCells(state.getBoxes());

        // The colors are copied into a new list, so later queue changes on the board do not touch
        // the snapshot's collection.
        final ArrayList<Board.CellColor> colors = new ArrayList<>(state.getColors().size());
        colors.addAll(state.getColors());

        this.board.setColorQueue(colors);

        int index = 0;
        for (Integer color : state.getLanes()) {
            this.board.getColorCounts()[index] = color;
            ++index;
        }
    }

    @Override
    public final void startSelection(final MoveListener listener,
                                     final Collection<Selection> visibleMoves) {
        this.visibleMoves = visibleMoves;

        this.inputHandler.start(listener, visibleMoves);
    }

    @Override
    public final void stopSelection() {
        this.visibleMoves = null;
        this.inputHandler.stop();
        this.renderer.refresh();
    }

    public final Collection<Selection> getVisibleMoves() {
        return this.visibleMoves;
    }

    @Override
    public final void queueAction(final AppConstants.Callback action) {
        // The animator check and the add happen under the same lock that flushActions takes, so
        // the two cannot interleave. When no animation is running, the action is called at once,
        // outside the lock.
        synchronized (this.pendingActions) {
            if (this.animator.isRunning()) {
                this.pendingActions.add(action);
                return;
            }
        }
        action.onComplete();
    }

    public final void flushActions() {
        // Runs held actions oldest first, one per pass, and calls each outside the lock so it may
        // queue more actions or start an animation. Once an animation is running again, the rest
        // wait for the next onAnimationEnd or onStopped.
        while (true) {
            AppConstants.Callback action;
            synchronized (this.pendingActions) {
                if (this.pendingActions.isEmpty() || this.animator.isRunning())
                    return;
                action = this.pendingActions.remove(0);
            }

            action.onComplete();
        }
    }

    @Override
    public final void setPaused(final Boolean paused) {
        this.paused = paused;
    }

    @Override
    public final ImageFit.FitListener getTimer() {
        return this.timer;
    }

    @Override
    public final Double getMinTime() {
        return this.timer.getMarginX();
    }

    @Override
    public final Double getMaxTime() {
        return this.timer.getMarginY();
    }

    public final int getColorAt(int lane) {
        return this.board.getColorCounts()[lane];
    }

    public final Integer getLevel() {
        return this.level;
    }
}
