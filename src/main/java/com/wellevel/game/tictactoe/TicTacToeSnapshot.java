/*
 * Holds a tic-tac-toe snapshot from TicTacToeGame.createSnapshot: the move records followed by
 * integer positions, kept as the passed collection references.
 */
package com.wellevel.game.tictactoe;

import java.io.Serializable;
import java.util.Collection;

public class TicTacToeSnapshot
implements Serializable
{
	private Collection<TicTacToeMoveRecord> 
		moveRecords
	;
	
	private Collection<Integer>
		positions
	;
	
	
	public
	TicTacToeSnapshot(Collection<TicTacToeMoveRecord> moveRecords, Collection<Integer> positions)
	{
		this.moveRecords = moveRecords;
		this.positions = positions;
	}


	public Collection<TicTacToeMoveRecord> 
	getMoveRecords()
	{
		return moveRecords;
	}


	public Collection<Integer> 
	getPositions()
	{
		return positions;
	}
	
	
}
