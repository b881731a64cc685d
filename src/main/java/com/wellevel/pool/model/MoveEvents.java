/*
 * Request-side interface for pool games, adding an enum of move event kinds.
 */
package com.wellevel.pool.model;

import com.wellevel.playroom.message.PlayroomRequests;

public interface MoveEvents extends PlayroomRequests {
    public static enum MoveEventType {
        ON_MOVE_UPDATED, ON_MOVE_PLAYED, ON_MOVE_APPLIED
    }
}
