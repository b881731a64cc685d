/*
 * Turns clicks on the board canvas into a Sudoku move in two steps. startSelecting enters COORD
 * with the click grid covering the board. Clicking a hidden cell records it, sets the grid up as a
 * 3x3 keypad beside it and enters DIGIT. A keypad click sends a SudokuMove to the MoveListener and
 * returns to NONE, while a click off the keypad goes back to COORD. The renderer reads the state,
 * the selected cell and the keypad position to draw its overlay.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.sudoku.SudokuMove;
import com.wellevel.ui.base.ImageFit;

public class SudokuInputController implements BoardClickHandler.Listener {

	public enum InputState { NONE, COORD, DIGIT };

	private SudokuBoardModel boardModel;
	
	private ImageFit view;

	private InputState state;
	private BoardClickHandler selector;
	private MoveListener moveListener;
	private MoveLocation selectedCell;
	private SudokuBoardRenderer boardRenderer;
	private RatingChange cursorPosition;

	public SudokuInputController (SudokuBoardModel boardModel, ImageFit view, MoveListener moveListener) {

		this.boardModel = boardModel;
		this.view = view;
		state = InputState.NONE;
		selectedCell = null;
		selector = new BoardClickHandler();
		
		this.moveListener = moveListener;
	}
	
	public void setRenderer(SudokuBoardRenderer boardRenderer) {
		this.boardRenderer = boardRenderer;	
	}

	public void startSelecting() {
		state = InputState.COORD;		
		this.selectedCell = null;
		selector.configure(SudokuConstants.MAX_COLUMN, SudokuConstants.MAX_COLUMN, this);
		selector.setEnabled(true);
	}
	
	public void cancelSelection() {
		state = InputState.NONE;		
		selector.setEnabled(false);
	}
	
	public InputState getState() {
		return state;
	}

	public MoveLocation getSelectedCell() {
		return selectedCell;
	}
	
	public RatingChange getCursorPosition() {
		return cursorPosition;
	}

	public Session.PointerListener getSelector() {
		return selector;
	}	

	@Override
	public Boolean onPress(Integer x, Integer y) {
		return false;
	}

	@Override
	public void onDrag(Double d, Double e) { }	

	@Override
	public void onRelease(Boolean inside, Integer beginX, Integer beginY, Integer endX, Integer endY) { }

	@Override
	public void onClick(Integer x, Integer y) {

		switch (state) {
		case COORD:	
			
			if ((x >= 0 && x < SudokuConstants.MAX_COLUMN) && (y >= 0 && y < SudokuConstants.MAX_ROW)) {
				
				SudokuCell cell = boardModel.getCell(x, y);
				
				if (cell.getVisibility() == SudokuConstants.CellVisibility.HIDDEN) {

					selector.setEnabled(false);
					// Built as (y, x), the same order clear uses, so it names cell [x][y] of the
					// model.
					selectedCell = new MoveLocation(y, x);
					cursorPosition = boardRenderer.getCellPosition(selectedCell);
					selector.configure(3, 3, this);
					// Bounds are fractions of the board, so a keypad at x 105 on a 300-pixel-wide
					// board starts at 0.35. The width and height of 0.4 match the keypad image
					// scale.
					selector.setBounds(cursorPosition.getOldRating() / boardRenderer.getBoardWidth(), cursorPosition.getNewRating() / boardRenderer.getBoardHeight(), 0.4d, 0.4d);
					state = InputState.DIGIT;
					selector.setEnabled(true);
					view.refresh();

				}
			}
			
			break;	
			
		case DIGIT:

			// After a move is sent the click grid stays disabled until startSelecting enables it
			// again on the next turn.
			selector.setEnabled(false);
			
			// the keypad is a 3x3 grid holding the digits 1 to 9
			if (x >= 0 && x < 3 && y >= 0 && y < 3)	{

				// Maps the keypad cells to digits row by row; x 2, y 1 gives 1 × 3 + 1 + 2 = 6.
				Integer chance = y * 3 + 1 + x;
				
				SudokuMove move = new SudokuMove (selectedCell, chance);
				moveListener.onMove(move);
				
				state = InputState.NONE;

			} else {

				// A click off the keypad drops back to choosing a cell. selectedCell keeps its old
				// value until another hidden cell is clicked.
				state = InputState.COORD;
				selector.configure(SudokuConstants.MAX_COLUMN, SudokuConstants.MAX_COLUMN, this);
				selector.setEnabled(true);				
			}

			view.refresh();

			break;

		case NONE: default:
			break;
		}

	}
	
	public interface MoveListener {
		public void onMove(SudokuMove move);
	}
}
