/*
 * Holds a chess piece as a colour and a piece type, and both can be changed through setters.
 * ChessGame writes and reads the colour first and the type second, and the type can be EMPTY.
 */
package com.wellevel.chess;

import java.io.Serializable;

public class ChessPiece implements Serializable{
    private ChessConfig.Color color;
    private ChessConfig.PieceType kind;

    public ChessPiece(ChessConfig.Color color, ChessConfig.PieceType kind) {
        this.color = color;
        this.kind = kind;
    }

    public ChessConfig.Color getColor() {
        return color;
    }

    public void setColor(ChessConfig.Color color) {
        this.color = color;
    }

    public ChessConfig.PieceType getKind() {
        return kind;
    }

    public void setKind(ChessConfig.PieceType kind) {
        this.kind = kind;
    }
}
