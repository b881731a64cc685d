/*
 * Holds tic-tac-toe constants: a three by three board, a line length of three, two players and
 * three message kinds.
 */
package com.wellevel.game.tictactoe;

import com.wellevel.playroom.message.PlayroomListener;

public interface TicTacToeConstants
extends PlayroomListener
{
	Integer
		LINE_LENGTH = 3
		, PLAYER_COUNT = 2
		, COLUMNS = 3
		, ROWS = 3
	;
	
	
	public enum
	MessageType
	{
		ON_GAME_STATUS
		, ON_MOVE_REQUEST
		, ON_MOVE_PLAYED
	}
	
	
}
