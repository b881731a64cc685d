/*
 * Holds one memory move as read by MemoryGame.createMoveRecord: a MoveLocation kept in the player
 * field, a position, a valid flag and a turn number, all set only in the constructor.
 */
package com.wellevel.game.memory;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class MemoryMoveRecord
implements Serializable
{
	private MoveLocation player;
	private Integer position;
	private Boolean valid;
	private Integer turn;
	
	
	public
	MemoryMoveRecord(MoveLocation player, Integer position, Boolean valid, Integer turn)
	{
		this.player = player;
		this.position = position;
		this.valid = valid;
		this.turn = turn;
	}
	
	
	public MoveLocation
	getPlayer()
	{
		return player;
	}
	
	public Integer 
	getPosition()
	{
		return position;
	}

	public Boolean 
	getValid()
	{
		return valid;
	}

	public Integer 
	getTurn()
	{
		return turn;
	}
	
	
}
