/*
 * Paints a Connect 4 board as an ImageFit.FitListener. The constructor measures the unscaled board
 * and pawn images, onPosition builds scaled copies of every sprite, and onPaint draws the board
 * layer by layer from the model. Cell positions come from fixed pixel tables with one entry per
 * column and per row, so the model's grid must not be larger than those tables. onPosition has to
 * run before the first onPaint, because the scaled image fields stay null until it does.
 */
package com.wellevel.connect4.view;

import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.PlacedPawn;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;

public class Connect4BoardRenderer implements ImageFit.FitListener {
	// Pixel offsets of each column and row on the board image
	private static final double[] columnX = new double[]{14, 81, 147, 214, 281, 348, 414};
	private static final double[] rowY = new double[]{16, 83, 150, 217, 284, 351};

	private Session client;
	private Connect4BoardModel board;
	private Session.Color[] pawnColors;
	private double boardWidth;
	private double boardHeight;
	/**
	 * Width of the unscaled possible-move sprite, used to find the centre of a cell when drawing
	 * markers.
	 */
	private double pawnSize;


	public Connect4BoardRenderer(Session client, Connect4BoardModel board, Session.Color[] pawnColors) {
		this.client = client;
		this.board = board;
		this.pawnColors = pawnColors;
		Point sprite = client.loadImage("connect4_board");
		boardWidth = sprite.getX();
		boardHeight = sprite.getY();
		pawnSize = client.loadImage("connect4_pawn_possible").getX();
	}

	private Point boardImage;
	private Point redPawnImage;
	private Point yellowPawnImage;
	private Point possibleImage;

	/**
	 * Draws sprite s into a new painter whose size is the sprite's size multiplied by the two
	 * factors and truncated to int; for example, a 480-pixel-wide sprite at factor 0.5 becomes 240
	 * pixels wide. The painter itself is returned as the image.
	 */
	private Point loadImage (String s, double factorWidth, double factorHeight) {
		Point sprite = client.loadImage(s);
		int width = (int)(sprite.getX() * factorWidth);
		int height = (int)(sprite.getY() * factorHeight);
		PathPainter context = client.createPainter(width, height);
		context.setAntialias(false);

		context.drawImageScaled(sprite, 0, 0, width, height);
		return context;
	}

	@Override
	public void onPosition (double width, double height) {
		// The width and height arguments are used as scale factors, and each call reloads and
		// rescales all four sprites.
		boardImage = loadImage("connect4_board", width, height);
		redPawnImage = loadImage("connect4_pawn_red", width, height);
		yellowPawnImage = loadImage("connect4_pawn_yellow", width, height);
		possibleImage = loadImage("connect4_pawn_possible", width, height);
	}

	private void drawBoard (PathPainter context)
	{
		context.drawImage (boardImage, 0, 0);
	}
	
	private void drawPawnImage (PathPainter context, int column, int row, Point image)
	{
		// The offsets come straight from the tables, because the canvas itself is scaled.
		context.drawImage(image, columnX[column], rowY[row]);
	}
	
	private void drawPlayerPawn (PathPainter context, int column, int row, Integer playerNum)
	{
		Point image;

		// pawnColors is indexed by player number. Only RED and YELLOW have images, so any other
		// colour throws, and a player number outside the array throws
		// ArrayIndexOutOfBoundsException.
		switch (pawnColors[playerNum])
		{
			case RED :
				image = redPawnImage;
				break;

			case YELLOW :
				image = yellowPawnImage;
				break;

			default :
				throw new RuntimeException ();
		}
		drawPawnImage (context, column, row, image);
	}
	
	private void drawPlacedPawns (PathPainter context)
	{
		// Scans column by column and skips null cells.
		for (int x = 0; x < Connect4Constants.WIDTH; x++)
			for (int y = 0; y < Connect4Constants.HEIGHT; y++)
			{
				Integer cell = board.getCell (x, y);
				if (cell != null)
					drawPlayerPawn (context, x, y, cell);
			}
	}
	
	private static final Session.Color highlightColor = Session.Color.BLACK;
	
	private void drawMoveMarker (PathPainter context, int column, int row)
	{
		double baseX = columnX[column];
		double baseY = rowY[row];
		// Offsets the marker to the cell centre; for example, column 2 with a 60-pixel sprite
		// gives x = 147 + 30 = 177.
		double x = baseX + (pawnSize/2);
		double y = baseY + (pawnSize/2);

		context.setPaint(highlightColor);
		// The marker is drawn at the centre point using the highlight paint.
		context.lineTo(x,y,10);
	}
	
	private void drawLastMove (PathPainter context)
	{
		PlacedPawn move = board.getLastMove ();
		if (move != null)
			drawMoveMarker (context, move.getLocation ().getColumn (), move.getLocation ().getRow ());
	}

	private void drawPossibleMoves (PathPainter context)
	{
		Collection<MoveLocation> pawns = board.getPossibleMoves ();
		if (pawns != null)
			for (MoveLocation pawn : pawns)
				drawPawnImage (context, pawn.getColumn (), pawn.getRow (), possibleImage);
	}

	private void drawHighlights (PathPainter context)
	{
		if (board.getHighlights () != null)
			for (MoveLocation pawn : board.getHighlights ())
				drawMoveMarker (context, pawn.getColumn (), pawn.getRow ());
	}
	
	/**
	 * The call order sets the layering: board, then placed pawns, then the last-move marker, then
	 * possible-move sprites, and finally the win highlights on top.
	 */
	private void drawAll (PathPainter context)
	{
		drawBoard (context);
		drawPlacedPawns (context);
		drawLastMove (context);
		drawPossibleMoves (context);
		drawHighlights (context);
	}
	
	@Override
	public void onPaint(PathPainter context)
	{
		drawAll (context);
	}

	public double getWidth() {
		// Unscaled size measured in the constructor; the model passes it on as the canvas size.
		return boardWidth;
	}

	public double getHeight() {
		return boardHeight;
	}
}
