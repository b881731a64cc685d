/*
 * Extends the shared end-of-game info with a collection of integer moves; MemoryGame.getGameEnd
 * reads outcome, turn and message for the superclass, then the integer list.
 */
package com.wellevel.game.memory;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;
import java.util.Collection;

public class MemoryStatus
extends GameEndInfo
implements Serializable
{
	private Collection<Integer> moves;
	
	public
	MemoryStatus(PlayroomListener.GameOutcome outcome, Integer turn, String message, Collection<Integer> moves)
	{
		super(outcome, turn, message);
		this.moves = moves;
	}

	public Collection<Integer>
	getMoves()
	{
		return moves;
	}
	
	
}
