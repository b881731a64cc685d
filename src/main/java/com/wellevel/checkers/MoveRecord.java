/*
 * Holds one checkers move as CheckersGame reads or writes it: the start, captured and end squares,
 * and the piece kind before and after the move. The constructor sets every field once, and the
 * getters only expose them.
 */
package com.wellevel.checkers;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class MoveRecord implements Serializable {
    private MoveLocation from;
    private MoveLocation captured;
    private MoveLocation to;
    /**
     * fromKind and toKind are passed in separately, so they can differ, for example REGULAR before
     * the move and KING after.
     */
    private CheckersConfig.PieceKind fromKind;
    private CheckersConfig.PieceKind toKind;

    public MoveRecord(MoveLocation from, MoveLocation captured,
                      MoveLocation to, CheckersConfig.PieceKind fromKind,
                      CheckersConfig.PieceKind toKind){
        this.from = from;
        this.captured = captured;
        this.to = to;
        this.fromKind = fromKind;
        this.toKind = toKind;
    }

    public MoveLocation getFrom() {
        return from;
    }

    public MoveLocation getCaptured() {
        return captured;
    }

    public MoveLocation getTo() {
        return to;
    }

    public CheckersConfig.PieceKind getToKind() {
        return toKind;
    }

    public CheckersConfig.PieceKind getFromKind() {
        return fromKind;
    }

}
