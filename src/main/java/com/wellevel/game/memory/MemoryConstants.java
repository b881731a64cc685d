/*
 * Holds memory game constants: a six by six board, a line length of two, and three message kinds.
 */
package com.wellevel.game.memory;

import com.wellevel.playroom.message.PlayroomListener;

public interface MemoryConstants
extends PlayroomListener
{
	Integer
		LINE_LENGTH = 2
		, COLUMNS = 6
		, ROWS = 6
	;
	
	
	public enum
	MessageType
	{
		ON_GAME_STATUS
		, ON_MOVE_REQUEST
		, ON_MOVE_PLAYED
	}
	
	
}
