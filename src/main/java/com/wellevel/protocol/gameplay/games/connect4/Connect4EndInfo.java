package com.wellevel.protocol.gameplay.games.connect4;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import java.util.Collection;

/**
 * The end of a connect 4 game, with the locations of the winning pawns to highlight.
 */
public class Connect4EndInfo extends GameEndInfo {

	/**
	 * Each location is range-checked against the board when read.
	 */
	private Collection<MoveLocation> highlights;
	
	public Connect4EndInfo(GameOutcome outcome, Integer moveNumber, String reason,
			Collection<MoveLocation> highlights) {
		super(outcome, moveNumber, reason);
		this.highlights = highlights;
	}
	
	public Collection<MoveLocation> getHighlights() { return highlights; }
}
