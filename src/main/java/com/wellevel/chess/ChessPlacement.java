/*
 * Binds a chess piece to a board location. The piece can be null, because ChessGame.getPiece
 * returns null when its null flag is set.
 */
package com.wellevel.chess;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class ChessPlacement implements Serializable{
    private MoveLocation square;
    private ChessPiece piece;

    public ChessPlacement(MoveLocation square, ChessPiece piece){
        this.square = square;
        this.piece = piece;
    }

    public MoveLocation getSquare() {
        return square;
    }

    public ChessPiece getPiece() {
        return piece;
    }
}
