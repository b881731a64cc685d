/*
 * Binds a piece to a board location. CheckersGame.getPlacement reads the location first and then
 * the nullable piece, so piece can be null.
 */
package com.wellevel.checkers;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class Placement implements Serializable {
    private MoveLocation square;
    private Piece piece;

    public Placement(MoveLocation square, Piece piece){
        this.square = square;
        this.piece = piece;
    }

    public MoveLocation getSquare() {
        return square;
    }

    public Piece getPiece() {
        return piece;
    }
}
