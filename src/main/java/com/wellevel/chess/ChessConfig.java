/*
 * Holds chess constants for two players on an 8 by 8 board, together with piece types (EMPTY among
 * them), the two colours, the game outcomes and the event names. ChessGame reads Color, PieceType
 * and ChessOutcome from messages as enums.
 */
package com.wellevel.chess;

import com.wellevel.playroom.message.PlayroomListener;

public interface ChessConfig extends PlayroomListener {
    Integer PLAYER_COUNT = 2;
    Integer BOARD_HEIGHT = 8;
    Integer BOARD_WIDTH = 8;

    enum PieceType{
        EMPTY,
        PAWN,
        ROOK,
        KNIGHT,
        BISHOP,
        QUEEN,
        KING,
    }

    enum Color{
        WHITE,
        BLACK;
    }

    enum ChessOutcome{
        MATE_WHITE_WIN,
        MATE_BLACK_WIN,
        STALEMATE,
        NOT_ENOUGH_MATERIAL,
        GAME_GOES_ON,
        THREE_REPETITIONS,
    }

    enum ChessEvent{
        ON_COORDS_FLIPPED,
        ON_GAME_STATUS,
        ON_MOVE_REQUEST,
        ON_MOVE_PLAYED,
    }
}
