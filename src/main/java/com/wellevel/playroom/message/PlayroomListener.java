/*
 * Extends the room callbacks with the constants and enums that playroom messages exchange: events
 * the server sends, how a game ended, clock modes and why a seat was refused. It also adds a
 * callback that carries a session ID and login names.
 */
package com.wellevel.playroom.message;

import com.wellevel.misc.EmptyHolder;
import com.wellevel.room.RoomListener;
import java.util.Collection;

public interface PlayroomListener extends RoomListener {

	/**
	 * Interface fields are implicitly public static final, so every implementer shares this one
	 * value.
	 */
	static final Integer TIMEOUT_MILLIS = 1200;
	
	// server -> client commands
	static enum ServerEvent {
		// server requests
		ON_PLAYER_TURN, ON_GAME_PREPARE, ON_SEAT_STATUS_CHANGE, ON_START_ENABLED_CHANGE, ON_QUIT_LOCKED,
		YOU_ARE_A_PLAYER, ON_GAME_START, ON_GAME_START_SOUND, ON_USER_RATING_CHANGED,
		ON_LOAD_PLAYROOM_SETTINGS, ON_PLAYROOM_SIT_DENIED, ON_LOBBY_SIT_DENIED,
		ON_TIE_OFFERED, ON_CANCEL_OFFERED, ON_GAME_END, ON_GAME_RECORDS_RECEIVED,
		YOUR_NEW_RATING, ON_OPPONENT_READY
	}
	
	static enum GameOutcome {
		WIN_GAME, WIN_RESIGN, WIN_FLAG, TIE, CANCEL;
	}
	
	static enum ClockType {
		NONE, PER_GAME, PER_MOVE;
	}
	
	static enum SeatError {
		ALREADY_SEATED, ALL_SITS_TAKEN, RATING_OUT_OF_RANGE;
	}
	
	
	public void onPlayroomUpdate(EmptyHolder emptyHolder, String sessionID, Collection<String> loginNames);

}
