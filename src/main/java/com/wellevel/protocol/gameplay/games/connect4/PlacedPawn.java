package com.wellevel.protocol.gameplay.games.connect4;

import com.wellevel.playroom.message.MoveLocation;
import java.io.Serializable;

/**
 * A pawn on the board: its location and the number of the player who owns it, read in that order.
 */
public class PlacedPawn implements Serializable {

	private MoveLocation location;
	/**
	 * Read after the location; PLAYER_COUNT is 2.
	 */
	private Integer playerNum;
	
	public PlacedPawn(MoveLocation location, Integer playerNum) {
		this.location = location;
		this.playerNum = playerNum;
	}
	
	public MoveLocation getLocation() { return location; }
	public Integer getPlayerNum() { return playerNum; }
}
