/*
 * Holds the game grid as Box cells indexed by column then row, along with a queue of upcoming
 * colors, one counter per level, the blocks currently falling and a position indicator.
 * GameController creates one Board, passes itself in and drives it: it reads and writes cells,
 * takes colors from the front of the queue, and snapshots or restores the cells, queue and
 * counters. Every cell exists from construction on, so clearing or restoring only changes cell
 * kinds and never replaces the Box objects that callers hold.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.boxes.state.Box;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.Selection;
import com.wellevel.chat.render.Session;
import com.wellevel.protocol.data.AppConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class Board {
    public static final double BOARD_WIDTH = GameConstants.COLUMN_COUNT * 50.0;
    public static final double BOARD_HEIGHT = GameConstants.ROW_COUNT * 50.0;

    public static final double NEXT_ROW_Y = BOARD_HEIGHT + 50.0;
    public static final double MIDDLE_Y = BOARD_HEIGHT + 50.0/2.0 + 10.0;
    public static final double BOTTOM_Y = BOARD_WIDTH - 30.0 - 20.0;
    public static final double TOP_Y = MIDDLE_Y;
    public static final double CENTER_X = (BOARD_WIDTH - 9.0 * 30.0)/2.0;
    public static final double CELL_CENTER_OFFSET = BOARD_HEIGHT + 10.0;

    private GameController controller;

    private Box[][] cells;
    /**
     * Upcoming colors, front first; peekNextColor reads index 0, and the controller removes that
     * entry once a move has finished.
     */
    private ArrayList<CellColor> colorQueue;
    /**
     * One counter per level; incrementColorCount indexes it by the controller's current level, and
     * snapshots read and write it by lane position.
     */
    private int[] colorCounts;
    private Collection<FallingBlock> drops;
    private Collection<MoveLocation> selectedPositions;
    private double fallDelay;
    private Indicator indicator;

    public Board(
            final Session session,
            final GameController g) {
        this.controller = g;

        this.cells = new Box[GameConstants.COLUMN_COUNT][GameConstants.ROW_COUNT];
        for (int colIndex = 0; colIndex < GameConstants.COLUMN_COUNT; ++colIndex) {
            for (int rowIndex = 0; rowIndex < GameConstants.ROW_COUNT; ++rowIndex) {
                // MoveLocation takes the row first, so its argument order is the reverse of the
                // array's column-then-row index order.
                this.cells[colIndex][rowIndex] = new Box(
                        new MoveLocation(rowIndex, colIndex),
                        CellColor.EMPTY);
            }
        }

        this.colorQueue = new ArrayList<>(10);
        this.fillColorQueue();

        this.colorCounts = new int[GameConstants.LABEL_COUNT];
        this.drops = null;
        this.selectedPositions = new Vector<>();
        this.fallDelay = 0.0;
        this.indicator = new Indicator(0, Indicator.Mode.HIDDEN);
    }

    public final double getFallDelay() {
        return this.fallDelay;
    }

    public final void setFallDelay(final double fallDelay) {
        this.fallDelay = fallDelay;
    }

    public final Collection<MoveLocation> getSelectedPositions() {
        return this.selectedPositions;
    }

    public final Collection<FallingBlock> getDrops() {
        return this.drops;
    }

    public final void setDrops(Collection<FallingBlock> drops) {
        this.drops = drops;
    }

    public final Collection<Selection> getVisibleMoves() {
        return this.controller.getVisibleMoves();
    }

    /**
     * Tops the queue up to ten entries by drawing uniformly over all CellColor values and
     * discarding EMPTY, so each of the four real colors is equally likely; a queue already holding
     * ten or more is left unchanged.
     */
    public final void fillColorQueue() {
        while (this.colorQueue.size() < 10) {
            final CellColor randKind = CellColor.values()[AppConstants.getRandom().nextInt(CellColor.values().length)];
            if (randKind != CellColor.EMPTY) {
                this.colorQueue.add(randKind);
            }
        }
    }

    public final ArrayList<CellColor> getColorQueue() {
        return this.colorQueue;
    }

    public final void setColorQueue(ArrayList<CellColor> queue) {
        this.colorQueue = queue;
    }

    /**
     * Empties every cell, zeroes the counters and hides the indicator, but leaves the color queue
     * as it is.
     */
    public final void reset() {
        for (int colIndex = 0; colIndex < GameConstants.COLUMN_COUNT; ++colIndex) {
            for (int rowIndex = 0; rowIndex < GameConstants.ROW_COUNT; ++rowIndex) {
                this.cells[colIndex][rowIndex].setKind(CellColor.EMPTY);
            }
        }

        for (int c = 0; c < this.colorCounts.length; ++c) {
            this.colorCounts[c] = 0;
        }

        this.indicator.setMode(Indicator.Mode.HIDDEN);
    }

    public final int[] getColorCounts() {
        return this.colorCounts;
    }

    public final Box getCell(int colIndex, int rowIndex) {
        return this.cells[colIndex][rowIndex];
    }

    public final Indicator getIndicator() {
        return this.indicator;
    }

    /**
     * Returns a new list of the live Box objects in column-major order, so later changes to a cell
     * show up through the list.
     */
    public final Collection<Box> getAllCells() {
        Collection<Box> rtn = new ArrayList<>(GameConstants.COLUMN_COUNT * GameConstants.ROW_COUNT);
        for (int colIndex = 0; colIndex < GameConstants.COLUMN_COUNT; ++colIndex) {
            for (int rowIndex = 0; rowIndex < GameConstants.ROW_COUNT; ++rowIndex) {
                rtn.add(this.cells[colIndex][rowIndex]);
            }
        }

        return rtn;
    }

    /**
     * Copies only the kind of each given box onto the cell at its column and row; cells not named
     * in the collection keep their current kind.
     */
    public final void setCells(final Collection<Box> boxes) {
        for (Box box : boxes) {
            this.cells[box.getCell().getColumn()][box.getCell().getRow()].setKind(box.getKind());
        }
    }

    public final CellColor peekNextColor() {
        return this.colorQueue.get(0);
    }

    public final void incrementColorCount() {
        ++this.colorCounts[this.controller.getLevel()];
    }

    // Collects every non-empty cell that has an empty cell somewhere below it in its column.
    public final Collection<Box> findClearableCells() {
        Collection<Box> clearable = new Vector<>();
        for (int colIndex = 0; colIndex < GameConstants.COLUMN_COUNT; ++colIndex) {
            for (int rowIndex = 0; rowIndex < GameConstants.ROW_COUNT - 1; ++rowIndex) {
                // Below means a higher row index. Example for a column of four rows holding PINK,
                // GREEN, EMPTY, BLUE: at row 1 GREEN sits over EMPTY, so rows 1 and 0 are added,
                // while BLUE stays because nothing beneath it is empty.
                if (this.cells[colIndex][rowIndex].getKind() != CellColor.EMPTY &&
                        this.cells[colIndex][rowIndex + 1].getKind() == CellColor.EMPTY) {
                    for (int rowToClear = rowIndex; rowToClear >= 0; --rowToClear) {
                        Box box = this.cells[colIndex][rowToClear];
                        // The contains check keeps a cell from being added twice when several gaps
                        // lie beneath it in the same column.
                        if (box.getKind() != CellColor.EMPTY &&
                                !clearable.contains(box)) {
                            clearable.add(box);
                        }
                    }
                }
            }
        }

        return clearable;
    }

    public enum CellColor {
        EMPTY,
        PINK,
        GREEN,
        BLUE,
        YELLOW,
    }

    public enum GameState {
        CONTINUE_NORMAL,
        GAME_OVER
    }
}
