/*
 * Request interface for the game, with the two phases of a move.
 */
package com.wellevel.battleships;

import com.wellevel.playroom.message.PlayroomRequests;

public interface GameConfig extends PlayroomRequests {
	public enum Phase {
		ON_MOVE_PLAYED,
		ON_MOVE_APPLIED
	}
}
