package com.wellevel.protocol.gameplay.games.connect4;

import java.io.Serializable;
import java.util.Collection;

/**
 * The board sent with ON_GAME_STATUS: the pawns, then each player's clock in milliseconds.
 */
public class BoardState implements Serializable {

	private Collection<PlacedPawn> pawns;
	private Collection<Integer> playerNums;
	
	/**
	 * Both collections are kept as given, without a copy, so later changes by the caller show
	 * through the getters.
	 */
	public BoardState(Collection<PlacedPawn> pawns, Collection<Integer> playerNums) {
		this.pawns = pawns;
		this.playerNums = playerNums;
	}
	
	public Collection<PlacedPawn> getPawns() { return pawns; }
	public Collection<Integer> getPlayerNums() { return playerNums; }
}
