/*
 * Serializable record of one board cell: an index, its position, what the cell holds, and whether
 * it has been hit. Index and position stay fixed, while the cell type and hit flag can be changed
 * after construction.
 */
package com.wellevel.battleships;

import com.wellevel.battleships.ai.ShipBoard.CellState;
import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

public class Shot implements Serializable {
	private Integer index;
	private MoveLocation position;
	private CellState cellType;
	private Boolean hit;
	
	public Shot(Integer index, MoveLocation position, CellState cellType, Boolean hit) {
		this.index = index;
		this.position = position;
		this.cellType = cellType;
		this.hit = hit;
	}

	public Integer getIndex() {
		return index;
	}

	public MoveLocation getPosition() {
		return position;
	}

	public CellState getCellType() {
		return cellType;
	}
	
	public void setCellType(CellState cellType) {
		this.cellType = cellType;
	}

	public Boolean getHit() {
		return hit;
	}
	
	public void setHit(Boolean hit) {
		this.hit = hit;
	}
}
