/*
 * Holds an Othello player location and its legal move locations; OthelloGame.writeProfile writes
 * these two fields and OthelloGame.createState rebuilds an instance from them.
 */
package com.wellevel.game.othello;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;
import java.util.Collection;

public class OthelloState
implements Serializable
{
	private MoveLocation player;
	private Collection<MoveLocation> legalMoves;
	
	
	public OthelloState(MoveLocation player, Collection<MoveLocation> legalMoves) 
	{
		this.player = player;
		this.legalMoves = legalMoves;
	}


	public MoveLocation 
	getPlayer()
	{
		return player;
	}


	public Collection<MoveLocation> 
	getLegalMoves() 
	{
		return legalMoves;
	}
	
	
	

}
