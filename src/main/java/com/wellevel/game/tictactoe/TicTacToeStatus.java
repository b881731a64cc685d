/*
 * Extends the shared end-of-game info with moves as MoveLocation values, which
 * TicTacToeGame.getGameEnd reads with getRangeSettingsList after outcome, turn and message.
 */
package com.wellevel.game.tictactoe;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;
import java.util.Collection;

public class TicTacToeStatus
extends GameEndInfo
implements Serializable
{
	private Collection<MoveLocation> moves;
	
	public
	TicTacToeStatus(PlayroomListener.GameOutcome outcome, Integer turn, String message, Collection<MoveLocation> moves)
	{
		super(outcome, turn, message);
		this.moves = moves;
	}

	public Collection<MoveLocation>
	getMoves()
	{
		return moves;
	}
	
	
}
