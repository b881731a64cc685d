/*
 * Adds a single move event name to the PlayroomRequests contract.
 */
package com.wellevel.checkers;

import com.wellevel.playroom.message.PlayroomRequests;

public interface CheckersListener extends PlayroomRequests {

    enum MoveEvent {
        ON_MOVE_PLAYED
    }


}
