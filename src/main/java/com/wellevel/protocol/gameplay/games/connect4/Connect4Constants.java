package com.wellevel.protocol.gameplay.games.connect4;

import com.wellevel.playroom.message.PlayroomListener;

/**
 * Board size and server events of connect 4. A location is (row, column): rows 0..HEIGHT-1,
 * columns 0..WIDTH-1.
 */
public interface Connect4Constants extends PlayroomListener {

	Integer PLAYER_COUNT = 2;
	/**
	 * With these sizes a row is in 0..5 and a column in 0..6.
	 */
	Integer WIDTH = 7;
	Integer HEIGHT = 6;
	
	enum ServerEvent {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}
}
