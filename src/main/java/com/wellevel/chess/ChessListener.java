/*
 * Adds a single move event name to the PlayroomRequests contract.
 */
package com.wellevel.chess;

import com.wellevel.playroom.message.PlayroomRequests;

public interface ChessListener extends PlayroomRequests {

    enum MoveEvent {
        ON_MOVE_PLAYED,
    }

}
