/*
 * Holds a memory game summary: a game-over flag and two move record collections.
 * MemoryGame.createSummary reads the flag first, then fills moveRecords and then
 * alternateMoveRecords from two successive collection reads.
 */
package com.wellevel.game.memory;

import java.io.Serializable;
import java.util.Collection;

public class MemorySummary
implements Serializable
{
	private Boolean gameOver;
	
	private Collection<MemoryMoveRecord>
		moveRecords
		, alternateMoveRecords
	;
	
	public
	MemorySummary(Boolean gameOver, Collection<MemoryMoveRecord> moveRecords, Collection<MemoryMoveRecord> alternateMoveRecords)
	{
		this.gameOver = gameOver;
		this.moveRecords = moveRecords;
		this.alternateMoveRecords = alternateMoveRecords;
	}

	
	public Boolean 
	getGameOver()
	{
		return gameOver;
	}

	public Collection<MemoryMoveRecord> 
	getMoveRecords()
	{
		return moveRecords;
	}

	public Collection<MemoryMoveRecord> 
	getAlternateMoveRecords()
	{
		return alternateMoveRecords;
	}
	
	
}
