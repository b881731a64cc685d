/*
 * Declares the memory game's request interface with a single event kind, move played.
 */
package com.wellevel.game.memory;

import com.wellevel.playroom.message.PlayroomRequests;

public interface MemoryListener
extends PlayroomRequests
{
	enum
	EventType
	{
		ON_MOVE_PLAYED
	}
	
	
}
