/*
 * Keeps the client's copy of the Sudoku grid as a [column][row] array of cells, plus the most
 * recently placed cell, and owns the renderer that paints it. The renderer reads cells back
 * through getCell and getLastPlaced. setInputController must run before painting so that the
 * renderer and the input controller each hold the other.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.sudoku.SudokuBoard;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.ui.base.ImageFit;

public class SudokuBoardModel {
	
	/**
	 * Indexed [column][row]. clear fills every slot, so after construction no entry is null.
	 */
	private SudokuCell[][] cells;
	private SudokuBoardRenderer renderer;
	private SudokuCell lastCell;
	private SudokuInputController inputController;

	public SudokuBoardModel (Session windowFactory, Color[] playerColors) {
		
		this.cells = new SudokuCell[SudokuConstants.MAX_COLUMN][SudokuConstants.MAX_ROW];
		
		renderer = new SudokuBoardRenderer(windowFactory, this, playerColors);		
		clear();
	}
	
	public void setInputController (SudokuInputController controller) {
		this.inputController = controller;
		renderer.setInputHandler(controller);
		controller.setRenderer(renderer);
	}

	public void clear() {
		for (int i = 0; i < SudokuConstants.MAX_COLUMN; i++) { 
			for (int j = 0; j < SudokuConstants.MAX_ROW; j++) { 
				cells[i][j] = new SudokuCell(new MoveLocation(j, i), 0,  SudokuConstants.CellVisibility.HIDDEN, null);
			}
		}
		
		lastCell = null;
	}

	/**
	 * Clearing first leaves hidden any cell the board does not list, and it resets the last placed
	 * cell to null so no selection mark is drawn.
	 */
	public void loadState(SudokuBoard game) {

		clear();

		for (SudokuCell j : game.getCells()) {
			cells[j.getPosition().getColumn()][j.getPosition().getRow()] = j;
		}
 	}

	public void placeCell(SudokuCell cell) {
		cells[cell.getPosition().getColumn()][cell.getPosition().getRow()] = cell;
		
		lastCell = cell;
	}

	public SudokuCell getCell (Integer i, Integer j) {
		return cells[i][j];
	}

	public SudokuCell getLastPlaced() {
		return lastCell;
	}

	public ImageFit.FitListener getRenderer() {
		return renderer;
	}

	public Double getBoardWidth() {
		return renderer.getBoardWidth();
	}

	public Double getBoardHeight() {
		return renderer.getBoardHeight();
	}
}
