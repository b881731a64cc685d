/*
 * Declares the tic-tac-toe request interface with a single event kind, move played.
 */
package com.wellevel.game.tictactoe;

import com.wellevel.playroom.message.PlayroomRequests;

public interface TicTacToeListener
extends PlayroomRequests
{
	enum
	EventType
	{
		ON_MOVE_PLAYED
	}
	
	
}
