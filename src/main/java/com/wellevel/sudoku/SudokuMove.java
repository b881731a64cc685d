/*
 * Holds one sudoku guess, the cell and the digit placed there, as a serializable value that is set
 * once in the constructor and only read back.
 */
package com.wellevel.sudoku;

import com.wellevel.playroom.message.MoveLocation;

import java.io.Serializable;

/**
 * A player's guess: the digit for one hidden cell.
 */
@SuppressWarnings("serial")
public class SudokuMove implements Serializable {
	private MoveLocation cell;
	private Integer value;

	public SudokuMove(MoveLocation cell, Integer value) {
		this.cell = cell;
		this.value = value;
	}

	public MoveLocation getCell() {
		return cell;
	}

	public Integer getValue() {
		return value;
	}
}
