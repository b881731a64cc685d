package com.wellevel.sudoku;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;

import java.util.Collection;

/**
 * Game end of sudoku, with the two players' scores, first player first.
 */
@SuppressWarnings("serial")
public class SudokuCellsUpdate extends GameEndInfo {
	/**
	 * getGameEnd fills this with the integers read after the reason.
	 */
	private Collection<Integer> cellIndexes;

	public SudokuCellsUpdate(PlayroomListener.GameOutcome outcome, Integer moveNumber, String reason, Collection<Integer> cellIndexes) {
		super(outcome, moveNumber, reason);
		this.cellIndexes = cellIndexes;
	}

	public Collection<Integer> getCellIndexes() {
		return cellIndexes;
	}
}
