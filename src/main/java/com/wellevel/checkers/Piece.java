/*
 * Holds a checkers piece as an integer square plus a REGULAR or KING kind, and both can be changed
 * through setters. CheckersGame.getPiece builds it from an int read first and an enum read second.
 */
package com.wellevel.checkers;

import java.io.Serializable;

public class Piece implements Serializable {
    private Integer square;
    private CheckersConfig.PieceKind kind;

    public Piece(Integer square, CheckersConfig.PieceKind kind) {
        this.square = square;
        this.kind = kind;
    }

    public Integer getSquare() {
        return square;
    }

    public void setSquare(Integer square) {
        this.square = square;
    }

    public CheckersConfig.PieceKind getKind() {
        return kind;
    }

    public void setKind(CheckersConfig.PieceKind kind) {
        this.kind = kind;
    }

}
