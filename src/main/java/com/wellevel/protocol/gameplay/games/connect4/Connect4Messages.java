package com.wellevel.protocol.gameplay.games.connect4;

import com.wellevel.playroom.message.PlayroomRequests;

/**
 * The one game request of connect 4.
 */
public interface Connect4Messages extends PlayroomRequests {

	/**
	 * Same name as ServerEvent.ON_MOVE_PLAYED, but a separate enum.
	 */
	enum ClientEvent {
		ON_MOVE_PLAYED
	}
}
