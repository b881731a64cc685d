/*
 * Draws a tic-tac-toe board on a grid of 50-unit cells. Each paint pass strokes a corner-to-corner
 * line, the background rectangle and the inner grid lines, then one mark per filled cell read from
 * the shared BoardState, then segments joining its highlighted coordinates. Row indices map to x
 * and column indices to y, so a cell's centre is (25 + row*50, 25 + col*50). Width and height are
 * fixed at construction and exposed so the owner can size the canvas.
 */
package com.wellevel.oxo.client;

import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.game.tictactoe.TicTacToeConstants;

import java.util.Collection;

public class BoardPainter implements ImageFit.FitListener
{
	private static final Color BACKGROUND_COLOR = Session.Color.WHITE;
	private static final Color LINE_COLOR = Session.Color.DARK_GREEN;
	private static final Color MARK_COLOR = Session.Color.BLACK;
	
	private Session context;
	private BoardState board;
	private Color[] palette;
	
	private double cellSize;
	private double boardWidth;
	private double boardHeight;
	
	public BoardPainter(Session context, BoardState board,
			Color[] palette)
	{
		this.context = context;
		this.board = board;
		this.palette = palette;
	
		// Marks use three quarters of a cell, 37.5 units, leaving 6.25 units between a mark and
		// each cell edge.
		cellSize = 50 * .75;
		
		// Width follows ROWS and height follows COLUMNS because rows run along x; a 3-row grid
		// gives a width of 150.
		boardWidth = TicTacToeConstants.ROWS * 50;
		boardHeight = TicTacToeConstants.COLUMNS * 50;
	}
	
	@Override
	public void onPosition(double width, double height)
	{
	}
	
	private void drawGrid(PathPainter path)
	{		
		path.setPaint(BACKGROUND_COLOR);
		path.strokeRect(0, 0, boardWidth, boardHeight);
		
		path.setLineWidth(4);
		path.setPaint(LINE_COLOR);
		
		// Both line directions are counted by ROWS, at offsets i*50 for i from 1 to ROWS-1; the
		// outer edge comes from the rectangle.
		for (int i = 1; i < TicTacToeConstants.ROWS; i++) {
			path.curveTo(50 * i, 0, 50 * i
					, 50 * TicTacToeConstants.COLUMNS);
			path.curveTo(0, 50 * i, 50 * TicTacToeConstants.ROWS
					, 50 * i);
		}
	}
	
	private void drawMark(PathPainter path, int row, int col, Integer mode,
			Color color)
	{
		path.setPaint(color);
		path.setLineWidth(4);
		
		double cx = 25 + row * 50;
		double cy = 25 + col * 50;
		
		// Mode 0 passes the centre and a size of 18.75 - 4 = 14.75; any other mode draws both
		// diagonals of the 37.5-unit square around the centre.
		if (mode == 0) {
			path.quadraticTo(cx, cy, cellSize / 2 - 4);
		} else {
			path.curveTo(cx - cellSize / 2, cy - cellSize / 2
					,cx + cellSize / 2, cy + cellSize / 2);
			path.curveTo(cx - cellSize / 2, cy + cellSize / 2
					,cx + cellSize / 2, cy - cellSize / 2);
		}
	}
	
	private void drawCells(PathPainter path)
	{
		for (int i = 0; i < TicTacToeConstants.ROWS; i++) {
			for (int n = 0; n < TicTacToeConstants.COLUMNS; n++) {
				Integer mode = board.getCell(i, n);
				if (mode != null) {
					// The cell value is also the palette index, so it must be a valid index into
					// the palette.
					drawMark(path, i, n, mode, palette[mode]);
				}
			}
		}
	}
	
	private void drawLine(PathPainter path, MoveLocation first,
			MoveLocation second)
	{
		path.curveTo(first.getRow() * 50 + 25
				,first.getColumn() * 50 + 25
				, second.getRow() * 50 + 25
				, 25 + second.getColumn() * 50);
		
	}
	
	private void drawWinLine(PathPainter path)
	{		
		path.setPaint(MARK_COLOR);
		path.setLineWidth(2);
				
		Collection<MoveLocation> coords = board.getHighlightedCoords();
		if (coords != null) {
			// At least three coordinates are required; the first three in iteration order are
			// joined pairwise.
			MoveLocation[] coordArray = coords.toArray(new MoveLocation[coords.size()]);
			
			drawLine(path, coordArray[0], coordArray[1]);
			drawLine(path, coordArray[1], coordArray[2]);
			drawLine(path, coordArray[0], coordArray[2]);			
		}
	}
	
	private void drawAll(PathPainter path)
	{
		path.drawLine(0, 0, boardWidth, boardHeight);
		drawGrid(path);
		drawCells(path);
		drawWinLine(path);
	}

	@Override
	public void onPaint(PathPainter path)
	{
		drawAll(path);
	}
	
	public double getWidth()
	{
		return boardWidth;
	}
	
	public double getHeight()
	{
		return boardHeight;
	}
}
