/*
 * Lists the actions a client can request in a playroom, on top of the generic room requests.
 */
package com.wellevel.playroom.message;

import com.wellevel.room.RoomRequests;

public interface PlayroomRequests extends RoomRequests {
	
	static enum ClientAction {
		// client requests
		ON_FORM_READY, ON_SEAT_CLICK, ON_START_CLICK, ON_SAVE_PLAYROOM_SETTINGS,
		ON_RESIGN, ON_TIE_OFFERED, ON_TIE, ON_CANCEL_OFFERED, ON_CANCEL, ON_CLOCK_FLAG,
		GET_GAME_RECORDS
	}
	
}
