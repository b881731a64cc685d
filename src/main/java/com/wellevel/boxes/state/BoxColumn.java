/*
 * Adds a collection of row numbers to the shared game-end details. BoxGame.getGameEnd reads the
 * outcome, move number and reason, then these rows, and builds this object.
 */
package com.wellevel.boxes.state;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class BoxColumn extends GameEndInfo implements Serializable{
	private Collection<Integer> rows;

	public BoxColumn(PlayroomListener.GameOutcome result, Integer moveNumber, String reason, Collection<Integer> rows){
		super(result, moveNumber, reason);
		this.rows = rows;
	}

	public Collection<Integer> getRows(){
		return rows;
	}
}
