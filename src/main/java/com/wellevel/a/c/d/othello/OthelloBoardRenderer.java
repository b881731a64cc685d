/*
 * Draws an Othello board onto a canvas that reports its fit through ImageFit.FitListener. The
 * constructor reads the unscaled board image size and derives a cell size from 85% of it.
 * onPosition rebuilds the scaled board and pawn images for the current width and height ratios,
 * and onPaint needs those images to exist. onPaint draws the board, then every occupied cell of
 * the shared OthelloBoardState, then markers for the current player's possible moves, so later
 * layers cover earlier ones.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloState;

import java.util.Collection;

public class OthelloBoardRenderer
	implements ImageFit.FitListener
{
	private Session context;
	private OthelloBoardState boardState;

	private Point boardImage;
	private Point whitePawnImage;
	private Point blackPawnImage;

	private double boardWidth;
	private double boardHeight;
	private double cellWidth;
	private double cellHeight;

	public OthelloBoardRenderer(Session context, OthelloBoardState boardState)
	{
		this.context = context;
		this.boardState = boardState;

		Point image = context.loadImage("othello_board");
		boardWidth = image.getX();
		boardHeight = image.getY();

		// Width is divided by ROWS and height by COLUMNS because row numbers drive the horizontal
		// offset when drawing. For example, a 400-pixel-wide image over 8 rows gives 400 * 0.85 /
		// 8 = 42.5 pixels per cell.
		cellWidth = (boardWidth * 0.85) / OthelloConstants.ROWS;
		cellHeight = (boardHeight * 0.85) / OthelloConstants.COLUMNS;
	}

	/**
	 * Scales from the source image's own size, while createPawnImage scales from the cell size, so
	 * pawns follow the cell grid rather than the size of their image files.
	 */
	private Point createScaledImage(String uri, double widthRatio, double heightRatio)
	{
		Point source = context.loadImage(uri);

		int width = (int)(source.getX() * widthRatio);
		int height = (int)(source.getY() * heightRatio);

		PathPainter g = context.createPainter(width, height);
		g.setAntialias(false);
		g.drawImageScaled(source, 0., 0., width, height);

		return g;
	}
	private Point createPawnImage(String uri, double widthRatio, double heightRatio)
	{
		RenderStyle source = context.loadImage(uri);

		int width = (int)(cellWidth * widthRatio);
		int height = (int)(cellHeight * heightRatio);

		PathPainter g = context.createPainter(width, height);
		g.setAntialias(false);
		g.drawImageScaled(source, 0., 0., width, height);

		return g;
	}
	@Override
	public void onPosition(double widthRatio, double heightRatio)
	{
		boardImage = createScaledImage("othello_board", widthRatio, heightRatio);
		whitePawnImage = createPawnImage("othello_pawn_white", widthRatio, heightRatio);
		blackPawnImage = createPawnImage("othello_pawn_black", widthRatio, heightRatio);
	}

	private void drawBoard(PathPainter grid)
	{
		grid.drawImage(boardImage, 0., 0.);
	}

	// cells start after a 3 pixel margin and are 46 pixels apart
	private void drawImageAt(PathPainter g, int rowNum, int colNum, Point img)
	{
		// rowNum sets x and colNum sets y, so row 2, column 5 lands at (95, 233).
		g.drawImage(img, 3. + 46 * rowNum, 3. + 46 * colNum);
	}

	private void drawPlayerAt(PathPainter g, int rowNum, int colNum, OthelloConstants.Color p)
	{
		Point img = null;
		switch (p)
		{
			case WHITE:
			{
				img = whitePawnImage;
				break;
			}
			case BLACK:
			{
				img = blackPawnImage;
				break;
			}
			default:
		}

		drawImageAt(g, rowNum, colNum, img);
	}

	private void drawDiscAt(PathPainter g, int rowNum, int colNum, Session.Color color)
	{
		// Cell centre is the same offset drawImageAt uses plus half a cell; row 0 with a
		// 42.5-pixel cell gives x = 3 + 21.25 = 24.25.
		double centerX = cellWidth / 2. + (3. + 46 * rowNum);
		double centerY = cellHeight / 2. + (3. + 46 * colNum);
		g.setPaint(color);
		g.lineTo(centerX, centerY, 8.);
	}

	private void drawPawns(PathPainter g)
	{
		for (int rowNum = 0; rowNum < OthelloConstants.ROWS; ++rowNum)
		{
			for (int colNum = 0; colNum < OthelloConstants.COLUMNS; ++colNum)
			{
				OthelloConstants.Color player = boardState.getCell(rowNum, colNum);
				// Null marks an empty cell, which gets no pawn.
				if (player != null)
				{
					drawPlayerAt(g, rowNum, colNum, player);
				}
			}
		}
	}

	private void drawPossibleMoves(PathPainter g)
	{
		Collection<OthelloState> possibleMoves = boardState.getPossibleMoves();
		// Null means no turn is pending, since reset and placeMove clear the list, so no markers
		// are drawn.
		if (possibleMoves != null)
		{
			// Any current player other than WHITE, including null, gets black markers.
			Session.Color c = boardState.getCurrentPlayer() == OthelloConstants.Color.WHITE ? Session.Color.WHITE : Session.Color.BLACK;
			for (OthelloState move : possibleMoves)
			{
				drawDiscAt(g, move.getPlayer().getRow(), move.getPlayer().getColumn(), c);
			}
		}
	}

	private void drawAll(PathPainter g)
	{
		drawBoard(g);
		drawPawns(g);
		drawPossibleMoves(g);
	}

	@Override
	public void onPaint(PathPainter g)
	{
		drawAll(g);
	}

	/**
	 * Unscaled size read in the constructor; OthelloBoardState passes it on to size the canvas.
	 */
	public double getBoardWidth()
	{
		return boardWidth;
	}

	public double getBoardHeight()
	{
		return boardHeight;
	}
}
