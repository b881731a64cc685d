/*
 * Holds the client-side checkers position and the selection and drag state that BoardRenderer
 * reads while painting. Every cell always holds a Piece object, and an empty square is a Piece
 * whose getSquare() owner index is null, so callers never get a null cell. When flipped is set,
 * loadState and applyMove mirror incoming positions in place through flipIndex, turning server
 * coordinates into view coordinates. CheckersGame calls flipMove again before sending a move,
 * which mirrors it back.
 */
package com.wellevel.checkers.board;

import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.checkers.CheckersConfig;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.checkers.Piece;
import com.wellevel.checkers.Placement;
import com.wellevel.checkers.PiecesSnapshot;
import com.wellevel.playroom.message.MoveLocation;

import java.util.Collection;

import static com.wellevel.checkers.CheckersConfig.BOARD_HEIGHT;
import static com.wellevel.checkers.CheckersConfig.BOARD_WIDTH;

public class BoardModel {

    /**
     * Created in the constructor with a reference back to this model, so it reads cells, selection
     * and drag offsets directly when it paints.
     */
    private BoardRenderer renderer;

    private Piece[][] cells;
    private MoveRecord lastMove;
    private Collection<MoveRecord> possibleMoves;
    private MoveLocation selectedSquare;
    private double offsetX;
    private double offsetY;

    private MoveLocation dragSquare;

    private Boolean flipped;

    public BoardModel(Session canvas, Session.Color[] playerColors) {
        cells = new Piece[BOARD_WIDTH][BOARD_HEIGHT];
        renderer = new BoardRenderer(canvas, this, playerColors);
        flipped = false;
        reset();
    }

    public void reset() {

        // Each cell gets its own Piece because applyMove mutates cell pieces in place; a shared
        // instance would change every square at once.
        for (int i = 0; i < BOARD_WIDTH; i++)
            for (int j = 0; j < BOARD_HEIGHT; j++)
                cells[i][j] = new Piece(null, CheckersConfig.PieceKind.REGULAR);
        lastMove = null;

        possibleMoves = null;

        selectedSquare = null;
        dragSquare = null;
    }

    public void loadState(PiecesSnapshot piecesSnapshot) {
        reset();

        // Each placement's MoveLocation is mirrored in place before it is used as the index, so
        // the snapshot's own objects end up in view coordinates.
        for (Placement placement : piecesSnapshot.getPlacements()) {
            flipSquare(placement.getSquare());
            cells[placement.getSquare().getX()][placement.getSquare().getY()] = placement.getPiece();
        }
    }

    public void applyMove(MoveRecord move, Integer player) {
        // The move object itself is mutated into view coordinates and kept as lastMove, so the
        // green frame uses the mirrored destination.
        flipMove(move);
        // Only the owner is cleared at the source and its kind is left as it was; painting skips
        // it because the owner is null.
        cells[move.getFrom().getX()][move.getFrom().getY()].setSquare(null);
        // The destination takes the move's toKind, so a crowning is taken from the server's move
        // rather than checked here.
        cells[move.getTo().getX()][move.getTo().getY()].setKind(move.getToKind());
        cells[move.getTo().getX()][move.getTo().getY()].setSquare(player);

        // captured is null for a plain step; otherwise that square's owner is cleared.
        if (move.getCaptured() != null)
            cells[move.getCaptured().getX()][move.getCaptured().getY()].setSquare(null);

        lastMove = move;
        possibleMoves = null;
    }

    public Piece getCell(Integer cx, Integer cy) {
        return cells[cx][cy];
    }

    public MoveRecord getLastMove() {
        return lastMove;
    }

    public ImageFit.FitListener getRenderer() {
        return renderer;
    }

    public Double getWidth() {
        return renderer.getWidth();
    }

    public Double getHeight() {
        return renderer.getHeight();
    }

    /**
     * flip must not be null, because flipIndex unboxes the field and would throw at the next flip.
     * The flag only affects later loads and moves; pieces already in cells are not re-mirrored.
     */
    public void setFlipped(Boolean flip) {
        flipped = flip;
    }

    private Integer flipIndex(Integer index) {
        // Mirrors the index: with flipped true and 8 rows, index 2 becomes 8 - 1 - 2 = 5 and 5
        // becomes 2, so applying it twice restores the original. BOARD_HEIGHT is used for both
        // axes.
        return flipped ? Integer.valueOf(CheckersConfig.BOARD_HEIGHT - 1 - index) : index;
    }

    private MoveLocation flipSquare(final MoveLocation square) {
        // A null square, such as a move with no capture, is returned untouched.
        if (square != null) {
            square.setY(flipIndex(square.getY()));
            square.setX(flipIndex(square.getX()));
        }
        return square;
    }

    public MoveRecord flipMove(final MoveRecord move) {
        flipSquare(move.getFrom());
        flipSquare(move.getTo());
        flipSquare(move.getCaptured());
        return move;
    }

    /**
     * Mutates the moves in place and returns the same collection.
     */
    public Collection<MoveRecord> flipMoves(final Collection<MoveRecord> moves) {
        for (final MoveRecord move : moves)
            flipMove(move);
        return moves;
    }

    public MoveLocation getSelectedSquare() {
        return selectedSquare;
    }

    public void setSelectedSquare(MoveLocation selectedSquare) {
        this.selectedSquare = selectedSquare;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public MoveLocation getDragSquare() {
        return dragSquare;
    }

    public void setDragSquare(MoveLocation dragSquare) {
        this.dragSquare = dragSquare;
    }
}
