package com.wellevel.sudoku;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

/**
 * One cell of the board: its place, its digit (0 while hidden), how it shows and, for a cell a
 * player found, that player's number.
 */
@SuppressWarnings("serial")
public class SudokuCell implements Serializable {
	private MoveLocation position;
	private Integer value;
	private SudokuConstants.CellVisibility visibility;
	/**
	 * Read last in a cell record, after the visibility.
	 */
	private Integer player;

	/**
	 * Set only here, as the class has no setters, so a changed cell needs a new record.
	 */
	public SudokuCell(MoveLocation position, Integer value, SudokuConstants.CellVisibility visibility, Integer player) {
		this.position = position;
		this.value = value;
		this.visibility = visibility;
		this.player = player;
	}

	public MoveLocation getPosition() {
		return position;
	}

	public Integer getValue() {
		return value;
	}

	public SudokuConstants.CellVisibility getVisibility() {
		return visibility;
	}

	public Integer getPlayer() {
		return player;
	}
}
