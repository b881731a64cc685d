package com.wellevel.a.c.d.lobby;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemoryMoveRecord;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.ui.base.ImageFit;

/**
 * Draw contents of board.
 * 
 */
public class MemoryBoardPainter implements ImageFit.FitListener {

	// ----------------------------------------
	// Properties (private)
	// ----------------------------------------

	// state
	private Session context;

	// board parent
	private MemoryBoard board;

	// player colors
	private Session.Color[] colors;

	// original size
	private double cellSize;

	// size on this platform
	private double boardWidth;
	/**
	 * Both sizes are in unscaled pixels and are fixed at construction.
	 */
	private double boardHeight;

	// my images
	private Point[] cellImages;
	/**
	 * This image is drawn for every face-down card.
	 */
	private Point questionImage;

	// ----------------------------------------
	// Constructors
	// ----------------------------------------

	// constructor
	public MemoryBoardPainter(Session context, MemoryBoard board, Session.Color[] colors) {

		// save state
		super();
		this.context = context;
		this.board = board;
		this.colors = colors;

		// load initial
		Point srcSize = context.loadImage("memory_01");
		// The first card image sets the size of every cell, so all card images are expected to
		// share its width.
		this.cellSize = srcSize.getX().intValue();

		// calc board size
		this.boardWidth = this.cellSize * MemoryConstants.ROWS;
		// Width is built from ROWS and height from COLUMNS because drawBoard walks rows along x
		// and columns along y.
		this.boardHeight = this.cellSize * MemoryConstants.COLUMNS;

		// alloc buffer
		this.cellImages = new Point[MemoryConstants.ROWS * MemoryConstants.COLUMNS / 2 + 1];

	}

	// ----------------------------------------
	// Methods (private)
	// ----------------------------------------

	// create image
	private Point createScaledImage(String id, double scaleX, double scaleY) {

		// resize
		Point srcImg = context.loadImage(id);
		// Example: a 100-pixel image at scale 0.5 becomes 50 pixels. The cast truncates, so 0.75 ×
		// 101 gives 75.
		int newWidth = (int) (srcImg.getX().intValue() * scaleX);
		int newHeight = (int) (srcImg.getY().intValue() * scaleY);

		// allocate
		PathPainter ret = context.createPainter(newWidth, newHeight);

		// turn off anti-alias
		ret.setAntialias(false);

		// draw scaled
		ret.drawImageScaled(srcImg, 0.0, 0.0, newWidth, newHeight);

		// done
		return ret;

	}

	// get the name of an image by id
	private String cellImageName(int id) {

		// root + padded id
		return "memory_" + AppConstants.padTwoDigits(id);

	}

	// ----------------------------------------
	// Methods (public)
	// ----------------------------------------

	// set size
	@Override
	public void onPosition(double pctX, double pctY) {

		// for each card image
		for (int lnPlayerId = 1; lnPlayerId < this.cellImages.length; lnPlayerId++) {

			// save it
			this.cellImages[lnPlayerId] = this.createScaledImage(this.cellImageName(lnPlayerId), pctX, pctY);

		}

		// draw question-mark
		this.questionImage = this.createScaledImage("memory_question", pctX, pctY);

	}

	// draw one cell
	private void drawCell(PathPainter image, int newX, int newY, MemoryMoveRecord cellState) {

		// get real position
		double jumpX = newX * this.cellSize;
		// Cell positions use the unscaled cellSize, not the resized image size.
		double jumpY = newY * this.cellSize;

		// paint it
		image.drawImage(cellState.getValid() ? this.cellImages[cellState.getPosition().intValue()] : this.questionImage, jumpX, jumpY);

		// if someone owns it
		if (cellState.getTurn() != null) {

			// show that
			image.setPaint(this.colors[cellState.getTurn().intValue()]);
			// The stroke value is set only around the owned-cell outline and is put back to 255
			// afterwards, so later cells draw unchanged.
			image.setColor(75);
			// Ownership indexes colors by turn, so only player numbers 0 and 1 are valid.
			image.strokeRect(jumpX, jumpY, jumpX + this.cellSize, jumpY + this.cellSize);
			image.setColor(255);

		}

	}

	// draw all cells
	private void drawBoard(PathPainter image) {

		// for all locations
		for (int newX = 0; newX < MemoryConstants.ROWS; newX++) {

			// for all locations
			for (int newY = 0; newY < MemoryConstants.COLUMNS; newY++) {

				// draw it
				this.drawCell(image, newX, newY, this.board.getCell(newX, newY));

			}

		}

	}

	// draw everything
	private void render(PathPainter image) {

		// board
		this.drawBoard(image);

	}

	/**
	 * Painting draws straight from the board's cells, so it shows whatever state was last applied.
	 */
	@Override
	public void onPaint(PathPainter image) {
		this.render(image);
	}

	// ----------------------------------------
	// Methods (getters and setters)
	// ----------------------------------------

	// get board size
	public double getBoardWidth() {
		return boardWidth;
	}

	public double getBoardHeight() {
		return boardHeight;
	}

}
