/*
 * Adds an integer move collection to the shared end-of-game info; OthelloGame.getGameEnd fills
 * outcome, turn and message through the superclass constructor, then the moves.
 */
package com.wellevel.game.othello;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;
import java.util.Collection;

public class OthelloStatus
extends GameEndInfo
implements Serializable
{
	private Collection<Integer> moves;
	
	public
	OthelloStatus(PlayroomListener.GameOutcome outcome, Integer turn, String message, Collection<Integer> moves)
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
