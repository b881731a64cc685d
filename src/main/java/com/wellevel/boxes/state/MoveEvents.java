/*
 * Adds a move-event enum, with played and applied, to the shared request interface.
 */
package com.wellevel.boxes.state;

import com.wellevel.playroom.message.PlayroomRequests;

public interface MoveEvents extends PlayroomRequests{
	public enum MoveEvent{
		ON_MOVE_PLAYED, ON_MOVE_APPLIED
	}
}
