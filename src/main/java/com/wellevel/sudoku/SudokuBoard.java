package com.wellevel.sudoku;

import java.io.Serializable;
import java.util.Collection;

/**
 * Board status: the cells the server shows and each player's clock, first player first.
 */
@SuppressWarnings("serial")
public class SudokuBoard implements Serializable {
	private Collection<SudokuCell> cells;
	/**
	 * SudokuGame fills this with the integers read after the cells.
	 */
	private Collection<Integer> availableValues;

	/**
	 * Both collections are kept as given.
	 */
	public SudokuBoard(Collection<SudokuCell> cells, Collection<Integer> availableValues) {
		this.cells = cells;
		this.availableValues = availableValues;
	}

	public Collection<SudokuCell> getCells() {
		return cells;
	}

	public Collection<Integer> getAvailableValues() {
		return availableValues;
	}
}
