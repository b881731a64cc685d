/*
 * Holds checkers constants for two players on an 8 by 8 board, plus the piece kinds and event
 * names, and inherits the members of PlayroomListener.
 */
package com.wellevel.checkers;

import com.wellevel.playroom.message.PlayroomListener;

public interface CheckersConfig extends PlayroomListener {
    Integer PLAYER_COUNT = 2;
    Integer BOARD_HEIGHT = 8;
    Integer BOARD_WIDTH = 8;

    enum PieceKind{
        REGULAR,
        KING,
    }

    enum CheckersEvent {
        ON_COORDS_FLIPPED,
        ON_GAME_STATUS,
        ON_MOVE_REQUEST,
        ON_MOVE_PLAYED,
        ON_MOVE_COMPLETE
    }


}
