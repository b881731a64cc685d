package com.wellevel.chess;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

/**
 * A chess move with optional capture location and rook origin and destination for a move that also
 * shifts a rook.
 */
public class ChessMove implements Serializable {
    private ChessPlacement from;
    private ChessPlacement to;
    /**
     * Written and read after both placements, then followed by the two rook locations.
     */
    private MoveLocation captured;
    private MoveLocation rookFrom;
    private MoveLocation rookTo;

    public ChessMove(ChessPlacement from, ChessPlacement to,
                     MoveLocation captured, MoveLocation rookFrom,
                     MoveLocation rookTo){
        this.from = from;
        this.to = to;
        this.captured = captured;
        this.rookFrom = rookFrom;
        this.rookTo = rookTo;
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

    public MoveLocation getRookFrom() {
        return rookFrom;
    }

    public MoveLocation getRookTo() {
        return rookTo;
    }
}
