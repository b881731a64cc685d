package com.wellevel.playroom.message;

import java.io.Serializable;

/**
 * A board position, read and written by PlayroomSession.readMoveLocation and applyRange as two
 * ints: first the row (x), then the column (y). Checkers names the same pair x, y.
 */
public class MoveLocation implements Serializable {

	private Integer row;
	private Integer column;
	
	public MoveLocation(Integer row, Integer column) {
		this.row = row;
		this.column = column;
	}
	
	/**
	 * getX and getRow, like getY and getColumn, read one field; setting either name changes both.
	 */
	public Integer getRow() { return row; }
	public Integer getX() { return row; }
	public void setRow(Integer row) { this.row = row; }
	public void setX(Integer x) { this.row = x; }
	
	public Integer getColumn() { return column; }
	public Integer getY() { return column; }
	public void setColumn(Integer column) { this.column = column; }
	public void setY(Integer y) { this.column = y; }
}
