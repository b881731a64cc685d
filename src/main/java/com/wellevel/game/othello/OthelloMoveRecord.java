/*
 * Pairs a MoveLocation, kept in the player field, with a Color, as read by
 * OthelloGame.createMoveRecord; both are set only in the constructor.
 */
package com.wellevel.game.othello;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class OthelloMoveRecord
implements Serializable
{
	private MoveLocation player;
	private OthelloConstants.Color color;
	
	public
	OthelloMoveRecord(MoveLocation player, OthelloConstants.Color color)
	{
		this.player = player;
		this.color = color;
	}
	
	
	public MoveLocation
	getPlayer()
	{
		return player;
	}
	
	public OthelloConstants.Color 
	getColor()
	{
		return color;
	}
	
	
}
