/*
 * Paints a 10 by 10 battleships grid from cell data and outlines the current target cell.
 * onPosition must run before the first paint, because it builds the four scaled cell images that
 * drawGrid uses. onPaint then draws every cell and afterwards the target outline. Cell data comes
 * from the ShipBoard, for the board index that the GameSession reports as the opponent.
 */
package com.wellevel.battleships.ai;

import com.wellevel.battleships.BattleshipsConfig;
import com.wellevel.battleships.Shot;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

public final class BoardRenderer implements ImageFit.FitListener {
	private static final Session.Color HIGHLIGHT_COLOR = Session.Color.WHITE;
	
	private Session color;
	private GameSession boardSource;
	private ShipBoard highlightSource;
	private PathPainter emptyImage;
	private PathPainter boatImage;
	private PathPainter waterImage;
	private PathPainter explodeImage;
	
	// Reveal boats and water on cells not yet hit
	private Boolean highlighted;
	
	public BoardRenderer(Session color, GameSession boardSource, ShipBoard highlightSource) {
		this.color = color;
		this.boardSource = boardSource;
		this.highlightSource = highlightSource;
		
		this.highlighted = false;
	}
	
	/**
	 * Draws the named image once into an offscreen painter 50 times the given size, and every cell
	 * reuses that buffer; a size of 1.0 gives a 50 by 50 buffer.
	 */
	private PathPainter loadImage(String imageName, double boardWidth, double boardHeight) {
		RenderStyle img = color.loadImage(imageName);
		
		// The cast truncates, so a size of 0.99 gives 49 pixels, not 50.
		int scaledWidth = (int)(50.0 * boardWidth);
		int scaledHeight = (int)(50.0 * boardHeight);
		
		PathPainter buffer = color.createPainter(scaledWidth, scaledHeight);
		
		buffer.setAntialias(false);
		buffer.drawImageScaled(img, 0.0, 0.0, scaledWidth, scaledHeight);
		
		return buffer;
	}
	
	@Override
	public void onPosition(double width, double height) {
		emptyImage = loadImage("battleships_empty", width, height);
		boatImage = loadImage("battleships_boat", width, height);
		waterImage = loadImage("battleships_water", width, height);
		explodeImage = loadImage("battleships_explode", width, height);
	}
	
	private final void drawGrid(PathPainter g) {
		// Cells are read from the opponent's board index, not the player's own.
		int shipIndex = boardSource.getOpponent();
		
		for (int i = 0; i < BattleshipsConfig.BOARD_WIDTH; ++i) {
			for (int j = 0; j < BattleshipsConfig.BOARD_HEIGHT; ++j) {
				// Each cell takes a fixed 50-pixel square, so cell (2, 3) is drawn at (100, 150).
				double absX = i * 50.0;
				double absY = j * 50.0;
				
				final PathPainter img;
				
				Shot shot = highlightSource.getCell(shipIndex, i, j);
				
				// Unhit cells show the blank image unless highlighting reveals what they hold; hit
				// cells show the explosion for a boat and water for water.
				if (!shot.getHit()) {
					if (highlighted) {
						switch (shot.getCellType()) {
							case BOAT: {
								img = boatImage;
							} break;
							case WATER: {
								img = waterImage;
							} break;
							default: {
								img = null;
							} break;
						}
					}
					else {
						img = emptyImage;
					}
				} else {
					switch (shot.getCellType()) {
						case BOAT: {
							img = explodeImage;
						} break;
						case WATER: {
							img = waterImage;
						} break;
						default: {
							img = null;
						} break;
					}
				}
				
				g.drawImage(img, absX, absY);
			}
		}
	}
	
	/**
	 * Highlight a cell.
	 */
	
	private final void drawHighlightCell(PathPainter draw, Integer x, Integer y) {
		// Outlines the cell at the same 50-pixel scale as the grid, using colour value 0xAA, then
		// sets 0xFF again so later drawing does not inherit the outline value.
		double p1x = toPixelX(x);
		double p1y = toPixelY(y);
			
		draw.setPaint(HIGHLIGHT_COLOR);
		draw.setColor(0xAA);
		draw.strokeRect(p1x, p1y, p1x + 50.0, 50.0 + p1y);
			
		draw.setColor(0xFF);
	}
	
	private final void drawHighlight(PathPainter draw) {
		MoveLocation targetCell = highlightSource.getTarget();
		
		// With no target there is nothing to outline, so the grid stays as drawn.
		if (targetCell == null) {
			return;
		}
		
		drawHighlightCell(draw, targetCell.getX(), targetCell.getY());
	}
	
	private final void drawAll(PathPainter draw) {
		// The grid goes first so the highlight outline lands on top of the cell images.
		drawGrid(draw);
		drawHighlight(draw);
	}
	
	@Override
	public final void onPaint(PathPainter g) {
		drawAll(g);
	}
	
	/**
	 * Both cursor getters return ShipBoard's static board pixel dimensions rather than any state
	 * held here.
	 */
	public final Double getCursorX() {
		return ShipBoard.boardPixelWidth;
	}
	
	public final Double getCursorY() {
		return ShipBoard.boardPixelHeight;
	}
	
	/**
	 * Maps a board column to its left pixel edge at 50 pixels per cell, matching the positions
	 * drawGrid uses.
	 */
	public final double toPixelX(int boardX) {
		return boardX * 50.0;
	}
	
	public final double toPixelY(int boardY) {
		return boardY * 50.0;
	}
	
	/**
	 * Takes effect on the next paint, and changes only unhit cells, since drawGrid reads this flag
	 * only for them.
	 */
	public final void setHighlighted(Boolean enabled) {
		this.highlighted = enabled;
	}
}
