/*
 * Holds one tic-tac-toe move as a MoveLocation in the player field and an integer position, both
 * read by TicTacToeGame.createMoveRecord and set only in the constructor.
 */
package com.wellevel.game.tictactoe;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class TicTacToeMoveRecord
implements Serializable
{
	private MoveLocation player;
	private Integer position;
	
	public
	TicTacToeMoveRecord(MoveLocation player, Integer position)
	{
		this.player = player;
		this.position = position;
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
	
	
}
