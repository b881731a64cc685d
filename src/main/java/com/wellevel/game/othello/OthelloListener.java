/*
 * Declares the Othello request interface with a single event kind, move played.
 */
package com.wellevel.game.othello;

import com.wellevel.playroom.message.PlayroomRequests;

public interface OthelloListener
extends PlayroomRequests
{
	enum
	EventType
	{
		ON_MOVE_PLAYED
	}
	
	
}
