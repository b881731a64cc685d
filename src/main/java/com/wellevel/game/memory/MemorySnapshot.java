/*
 * Holds a memory game snapshot as read by MemoryGame.createSnapshot: the move records followed by
 * integer positions, both kept as the passed collection references.
 */
package com.wellevel.game.memory;

import java.io.Serializable;
import java.util.Collection;

public class MemorySnapshot
implements Serializable
{
	private Collection<MemoryMoveRecord> 
		moveRecords
	;
	
	private Collection<Integer>
		positions
	;
		
	public
	MemorySnapshot(Collection<MemoryMoveRecord> moveRecords, Collection<Integer> positions)
	{
		this.moveRecords = moveRecords;
		this.positions = positions;
	}


	public Collection<MemoryMoveRecord> 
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
