/*
 * Holds an Othello snapshot built by OthelloGame.createSnapshot: a collection of colors, the move
 * records and integer positions. The constructor stores the three collections as passed, so a
 * caller that later changes one also changes what the matching getter returns.
 */
package com.wellevel.game.othello;

import java.io.Serializable;
import java.util.Collection;

public class OthelloSnapshot
implements Serializable
{
	private Collection<OthelloConstants.Color> 
		colors
	;
	
	private Collection<OthelloMoveRecord> 
		moveRecords
	;
	
	private Collection<Integer>
		positions
	;
	
	
	public
	OthelloSnapshot(Collection<OthelloConstants.Color> colors, Collection<OthelloMoveRecord> moveRecords, Collection<Integer> positions)
	{
		this.colors = colors;
		this.moveRecords = moveRecords;
		this.positions = positions;
	}


	public Collection<OthelloConstants.Color>
	getColors()
	{
		return colors;
	}


	public Collection<OthelloMoveRecord> 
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
