/*
 * Holds Othello constants: an eight by eight board for two players, the two piece colors, and
 * three message kinds.
 */
package com.wellevel.game.othello;

import com.wellevel.playroom.message.PlayroomListener;

public interface OthelloConstants
extends PlayroomListener
{
	Integer
		PLAYER_COUNT = 2
		, COLUMNS = 8
		, ROWS = 8
	;
	
	public enum
	Color
	{
		WHITE, BLACK
	}
	
	public enum
	MessageType
	{
		ON_GAME_STATUS
		, ON_MOVE_REQUEST
		, ON_MOVE_PLAYED
	}
	
}
