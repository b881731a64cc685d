/*
 * Paints the Sudoku board for a scalable canvas. onPosition rebuilds the board, keypad and digit
 * images at the current scale. onPaint then draws, in order, the board image, every visible digit,
 * a mark on the last placed cell and, while the input controller is in DIGIT state, a frame, the
 * cursor highlight and the keypad. Cell contents come from SudokuBoardModel and input state from
 * SudokuInputController, so setInputHandler and onPosition must both have run before onPaint.
 */
package com.wellevel.sudoku.ui;

import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.ui.base.ImageFit;

import java.util.Hashtable;

public class SudokuBoardRenderer implements ImageFit.FitListener {

	 // leading edge of each cell on the board image, in pixels
	 private static final double COL_OFFSETS[] = new double[] {5d, 38d, 71d, 105d, 137d, 170d, 204d, 236d, 269d};
	 // trailing edge of each cell on the board image, in pixels
	 private static final double ROW_OFFSETS[] = new double[] {36d, 69d, 101d, 135d, 168d, 200d, 234d, 267d, 301d};

	 private static final Color SELECTED_COLOR = Color.BLACK;
	 private static final Color HIGHLIGHT_COLOR = Color.WHITE;
	 private static final Color BORDER_COLOR = Color.BLACK;

	 private SudokuInputController inputHandler;

	 private Session session;
	 private SudokuBoardModel boardModel;
	 private Color[] playerColors;

	 private Point boardImage;
	 private Point keypadImage; 
	 private Hashtable<Color, Hashtable<Integer, Point>> digitImages;

	 /**
	  * Unscaled pixel size of the board image, read once in the constructor. The canvas is created
	  * with these sizes, and getCellPosition subtracts 40% of them.
	  */
	 private double boardWidth;
	 private double boardHeight;
	 /**
	  * Unscaled size of the sudoku_black_1 image, used as the size of one cell for every digit
	  * image.
	  */
	 private double cellWidth;
	 private double cellHeight;

	public SudokuBoardRenderer(Session session, SudokuBoardModel boardModel, Color[] playerColors) {
		
		this.session = session;
		this.boardModel = boardModel;
		this.playerColors = playerColors;

		Point construct = session.loadImage("sudoku_board");
		boardWidth = construct.getX();
		boardHeight = construct.getY();

		construct = session.loadImage("sudoku_black_1");
		cellWidth = construct.getX();
		cellHeight = construct.getY();
	}
	
	public void setInputHandler (SudokuInputController inputHandler) {
		this.inputHandler = inputHandler;
	}
	
	
	/**
	 * Scales the named image by the given factors, truncating to whole pixels, and returns a
	 * painter holding the copy. The keypad is built here at 0.4 of the scale.
	 */
	private Point loadScaledImage(String prep, double scaleX, double scaleY) {
		Point hypertext = session.loadImage(prep);		

		int finalWidth = (int) (hypertext.getX() * scaleX);
		int finalHeight = (int) (hypertext.getY() * scaleY);

		PathPainter res = session.createPainter(finalWidth, finalHeight);

		res.setAntialias(false);
		res.drawImageScaled(hypertext, 0, 0, finalWidth, finalHeight);

		return res;
	}

	/**
	 * Sizes the copy from the reference cell size rather than from the loaded image, at 92% of the
	 * scaled cell. With cellWidth 30 and scaleX 1, 30 × 0.92 = 27.6, which truncates to 27 pixels.
	 */
	private Point loadCellImage(String prep, double scaleX, double scaleY) {
		RenderStyle hypertext = session.loadImage(prep);

		int finalWidth = (int) (cellWidth * scaleX * 0.92d);
		int finalHeight = (int) (cellHeight * scaleY * 0.92d);

		PathPainter res = session.createPainter(finalWidth, finalHeight);

		res.setAntialias(false);
		res.drawImageScaled(hypertext, 0, 0, finalWidth, finalHeight);

		return res;
	}

	/**
	 * Maps a color to the word used in digit image names. Only red, green, blue and black map to a
	 * name; any other color throws.
	 */
	private String colorName(Color color) {
		String pref;
		switch (color) {
		case RED:	pref = "red";	break;
		case GREEN:	pref = "green";	break;
		case BLUE:	pref = "blue";	break;
		case BLACK:	pref = "black";	break;
		default: 	throw new RuntimeException("color2String");
		}

		return pref;
	}
	
	@Override
	public void onPosition(double scaleX, double scaleY) {

		boardImage = loadScaledImage("sudoku_board", scaleX, scaleY);
		keypadImage = loadScaledImage("sudoku_keypad", 0.4d * scaleX, 0.4d * scaleY);

		digitImages = new Hashtable<Color, Hashtable<Integer, Point>>();

		// Builds one table each for black, red and the first two player colors. playerColors
		// therefore needs at least two entries, and colorName must accept both of them.
		for (Color color : new Color[] { Color.BLACK, Color.RED, playerColors[0], playerColors[1] }) {

			Hashtable<Integer, Point> images = new Hashtable<Integer, Point>();

			Integer number = 1;
			while (number <= 9) {
				Point image = loadCellImage("sudoku_" + colorName(color) + "_" + number.toString(), scaleX, scaleY);
				images.put(number, image);

				number++;
			}

			digitImages.put(color, images);
		}
	}
	
	private void drawBoardImage(PathPainter res) {
		res.drawImage(boardImage, 0d, 0d);
	}

	/**
	 * Given digits are black, fixed ones red, and player digits take that player's color. A hidden
	 * cell throws, which drawCells avoids by skipping hidden cells.
	 */
	private Color getCellColor(SudokuCell cell) {
		Color res;

		switch (cell.getVisibility()) {
		case VISIBLE_FIXED:
			res = Color.RED;
			break;
		case VISIBLE_GIVEN:
			res = Color.BLACK;
			break;
		case VISIBLE_PLAYER:
			res = playerColors[cell.getPlayer()];
			break;
		default:
			throw new RuntimeException("cellColor");
		}

		return res;
	}

	private void drawHighlight(PathPainter res, int i, int j, Color color) {
		double x = COL_OFFSETS[i];
		double y = COL_OFFSETS[j];
		res.setPaint(color);
		res.setColor(127);
		res.strokeRect(x, y, x + cellWidth, y + cellHeight);
		res.setColor(255);
	}

	private void drawSelectedCircle(PathPainter res, int i, int j, Color color) {
		double x = COL_OFFSETS[i];
		double y = COL_OFFSETS[j];
		res.setPaint(color);
		res.setColor(127);
		res.lineTo(x + (cellWidth / 2d), y + (cellHeight / 2d), Math.max(cellWidth, cellHeight) / 2d);
		res.setColor(255);
	}

	private void drawDigit(PathPainter res, int i, int j, SudokuCell cell) {
		// digit images are 92% of the cell size, so centre them in the cell
		double x = COL_OFFSETS[i];
		double xNudge = cellWidth * (1d - 0.92d) / 2d;
		x += xNudge;
		double y = COL_OFFSETS[j];
		double yNudge = cellHeight * (1d - 0.92d) / 2d;
		y += yNudge;
		// The lookup keys are the cell color and the cell value, so the value must be 1 to 9 and
		// the color one of the four tables built in onPosition.
		res.drawImage(digitImages.get(getCellColor(cell)).get(cell.getValue()), x, y);
	}

	private void drawCells (PathPainter res) {

		for (int i = 0; i < SudokuConstants.MAX_COLUMN; i++) { 
			for (int j = 0; j < SudokuConstants.MAX_ROW; j++) { 
				
				SudokuCell cell = boardModel.getCell(i, j);

				if (cell.getVisibility() != SudokuConstants.CellVisibility.HIDDEN) {
					drawDigit(res, i, j, cell);
				}
			}
		}
	}
	
	/**
	 * Marks the cell last passed to placeCell. Nothing is drawn after clear or loadState have
	 * reset it to null.
	 */
	private void drawSelection(PathPainter res) {

		SudokuCell cell = boardModel.getLastPlaced();
		
		if (cell != null) {
			drawSelectedCircle(res, cell.getPosition().getColumn(), cell.getPosition().getRow(), SELECTED_COLOR);
		}
	}

	/**
	 * Reads the cell chosen in the controller's COORD step. It is only called in DIGIT state, when
	 * that cell has been set.
	 */
	private void drawCursor(PathPainter res) {

		MoveLocation  cell = inputHandler.getSelectedCell();
		drawHighlight(res, cell.getColumn(), cell.getRow(), HIGHLIGHT_COLOR);
	}
	
	private void drawKeypad(PathPainter res) {
		
		RatingChange pos = inputHandler.getCursorPosition();
		res.drawImage(keypadImage, pos.getOldRating(), pos.getNewRating());
	}

	private void drawBoardFrame(PathPainter res) {
		res.setPaint(BORDER_COLOR);
		res.setColor(127);
		res.strokeRect(0d, 0d, boardWidth, boardHeight);
		res.setColor(255);
	}
	
	private void drawDigitInput(PathPainter res) {
		switch (inputHandler.getState()) {
		case DIGIT:
			drawBoardFrame(res);	
			drawCursor(res);
			drawKeypad(res);
			break;
			
		default:	
			break;
		}
	}
	
	/**
	 * Each step paints over the one before, so the keypad ends up above the digits and marks.
	 */
	private void drawAll(PathPainter res) {

		drawBoardImage(res);
		drawCells(res);	
		drawSelection(res);		
		drawDigitInput(res);
	}

	@Override
	public void onPaint(PathPainter res) {
		drawAll(res);
	}

	public double getBoardWidth() {
		return boardWidth;
	}

	public double getBoardHeight() {
		return boardHeight;
	}

	// places the keypad next to the cell, on the side facing the board's centre
	public RatingChange getCellPosition (MoveLocation cell) {
		// Columns 0 to 4 start the keypad at the next cell's offset; for example, column 2 gives
		// COL_OFFSETS[3] = 105. Higher columns take an offset one cell back and subtract 40% of
		// the board width, so the keypad ends near the cell. Rows follow the same rule using the
		// board height.
		double x = cell.getColumn() <= 4 ? COL_OFFSETS[cell.getColumn() + 1] : ROW_OFFSETS[cell.getColumn() - 1] - boardWidth * 0.4d;
		double y = cell.getRow() <= 4 ? COL_OFFSETS[cell.getRow() + 1] : ROW_OFFSETS[cell.getRow() - 1] - boardHeight * 0.4d;
		return new RatingChange(x, y);
	}
}
