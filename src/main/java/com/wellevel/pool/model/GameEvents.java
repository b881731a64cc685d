/*
 * Declares the listener-side event kinds for a pool game and fixes the number of players at two.
 */
package com.wellevel.pool.model;

import com.wellevel.playroom.message.PlayroomListener;

public interface GameEvents extends PlayroomListener {
    public static enum EventType {
        ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_UPDATED, ON_MOVE_PLAYED
    }

    public static final Integer PLAYER_COUNT = 2;
}
