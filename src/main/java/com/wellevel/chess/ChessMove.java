package com.wellevel.chess;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

/**
 * A chess move with an optional square to empty (a captured piece, or the rook's origin when
 * castling), the square where a rook of the mover's colour is placed, and the square to mark as
 * in check.
 */
public class ChessMove implements Serializable {
    private ChessPlacement from;
    private ChessPlacement to;
    /**
     * Written and read after both placements, then followed by the rook and check squares.
     */
    private MoveLocation captured;
    private MoveLocation rookSquare;
    private MoveLocation checkSquare;

    public ChessMove(ChessPlacement from, ChessPlacement to,
                     MoveLocation captured, MoveLocation rookSquare,
                     MoveLocation checkSquare){
        this.from = from;
        this.to = to;
        this.captured = captured;
        this.rookSquare = rookSquare;
        this.checkSquare = checkSquare;
    }

    public ChessPlacement getFrom() {
        return from;
    }

    public ChessPlacement getTo() {
        return to;
    }

    public MoveLocation getCaptured() {
        return captured;
    }

    public MoveLocation getRookSquare() {
        return rookSquare;
    }

    public MoveLocation getCheckSquare() {
        return checkSquare;
    }
}
