/*
 * Serializable pairing of an integer index with a board position; both are set once at
 * construction and only read afterwards.
 */
package com.wellevel.battleships;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class Marker implements Serializable {
	private Integer index;
	private MoveLocation position;
	
	public Marker(Integer index, MoveLocation position) {
		this.index = index;
		this.position = position;
	}

	public Integer getIndex() {
		return index;
	}

	public MoveLocation getPosition() {
		return position;
	}
}
