/*
 * Draws a chess board and its pieces from a BoardModel, scaled to the display. The constructor
 * reads the native board image size to derive the square size and margin. onPosition builds the
 * scaled board and piece images, so it must run before onPaint uses them. onPaint layers the
 * board, the green last-move and black selection outlines, the pieces, and the red check outline
 * on top. The selected piece is drawn last, shifted by the model's offset. Square positions come
 * from fixed pixel offset tables rather than from the computed square size.
 */
package com.wellevel.chess.play;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.PathPainter;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chess.ChessConfig.Color;
import com.wellevel.chess.ChessPiece;
import com.wellevel.playroom.message.MoveLocation;

import static com.wellevel.chess.ChessConfig.BOARD_HEIGHT;
import static com.wellevel.chess.ChessConfig.BOARD_WIDTH;

/**
 * Handles board drawing and scaling
 *
 */
public class BoardRenderer implements ImageFit.FitListener {
	private Session resources;
	private BoardModel model;
	
	private double marginX;
	private double marginY;
	private double squareWidth;
	private double squareHeight;
	
	
	private static final Session.Color greenHighlightColor = Session.Color.GREEN;
	private static final Session.Color redHighlightColor = Session.Color.RED;
	private static final Session.Color blackHighlightColor = Session.Color.BLACK;

	private Point boardImage;
	
	private Point whiteKingImage;
	private Point whiteQueenImage;
	private Point whiteRookImage;
	private Point whiteKnightImage;
	private Point whiteBishopImage;
	private Point whitePawnImage;
	
	private Point blackKingImage;
	private Point blackQueenImage;
	private Point blackRookImage;
	private Point blackKnightImage;
	private Point blackBishopImage;
	private Point blackPawnImage;
	
	private double boardWidth;
	private double boardHeight;
	
	/**
	 * Nine column boundaries in board-image pixels; entry c is the left edge of column c and entry
	 * c+1 its right edge, with steps of 51 or 52.
	 */
	private static final double[] columnOffsets = new double[] {
		0,
		52,
		104,
		156,
		207,
		259,
		310,
		362,
		414,
	};
	
	/**
	 * Row boundaries in the same form as the column table, stepping by 52 except for the last
	 * step.
	 */
	private static final double[] rowOffsets = new double[] {
		0,
		52,
		104,
		156,
		208,
		260,
		312,
		364,
		414,
	};

	public BoardRenderer(Session resources, BoardModel model) {
		this.resources = resources;
		this.model = model;
		
		Point resource = resources.loadImage("chess_board");
		boardWidth = resource.getX();
		boardHeight = resource.getY();
		
		// Squares span 95% of the board and the margin is half the remaining 5% of one square; for
		// example, a 416-pixel width over 8 columns gives squareWidth 49.4 and marginX 1.3.
		squareWidth = boardWidth * 0.95 / BOARD_WIDTH;
		squareHeight = boardHeight * 0.95 / BOARD_HEIGHT;
		marginX = boardWidth / BOARD_WIDTH * (1 - 0.95) / 2;
		marginY = boardHeight / BOARD_HEIGHT * (1 - 0.95) / 2;
	}
	
	/**
	 * Sizes the painter from the source image's own dimensions times the scales, truncated to int,
	 * draws the image into it without antialiasing, and returns the painter as the new image.
	 */
	private Point createScaledImage(String textPath, double renderScaleX, double renderScaleY) {
		Point ref = resources.loadImage(textPath);
		int width = (int) (ref.getX() * renderScaleX);
		int height = (int) (ref.getY() * renderScaleY);
		PathPainter g = resources.createPainter(width, height);
		g.setAntialias(false);
		g.drawImageScaled(ref, 0.0, 0.0, width, height);
		return g;
	}
	/**
	 * Sizes each piece to one scaled square rather than to its source image, so every piece image
	 * fits a square whatever its original size.
	 */
	private Point createPieceImage(String textPath, double renderScaleX, double renderScaleY) {
		RenderStyle img = resources.loadImage(textPath);
		PathPainter g = resources.createPainter(
				(int) (squareWidth * renderScaleX),
				(int) (squareHeight * renderScaleY));
		g.setAntialias(false);
		g.drawImageScaled(img, 0.0, 0.0, squareWidth * renderScaleX, squareHeight * renderScaleY);
		return g;
	}
	
	/**
	 * Rebuilds all thirteen images from freshly loaded sources on each call, so it must be called
	 * again whenever the scale changes.
	 */
	@Override
	public void onPosition(double scaleX, double scaleY) {
		boardImage = createScaledImage("chess_board", scaleX, scaleY);
		
		whiteKingImage = createPieceImage("chess_white_king", scaleX, scaleY);
		whiteQueenImage = createPieceImage("chess_white_queen", scaleX, scaleY);
		whiteRookImage = createPieceImage("chess_white_rook", scaleX, scaleY);
		whiteKnightImage = createPieceImage("chess_white_knight", scaleX, scaleY);
		whiteBishopImage = createPieceImage("chess_white_bishop", scaleX, scaleY);
		whitePawnImage = createPieceImage("chess_white_pawn", scaleX, scaleY);
		
		blackKingImage = createPieceImage("chess_black_king", scaleX, scaleY);
		blackQueenImage = createPieceImage("chess_black_queen", scaleX, scaleY);
		blackRookImage = createPieceImage("chess_black_rook", scaleX, scaleY);
		blackKnightImage = createPieceImage("chess_black_knight", scaleX, scaleY);
		blackBishopImage = createPieceImage("chess_black_bishop", scaleX, scaleY);
		blackPawnImage = createPieceImage("chess_black_pawn", scaleX, scaleY);
	}
	
	/**
	 * Draw board border image
	 * @param g
	 */
	private void drawBoard(PathPainter g) {
		g.drawImage(boardImage, 0, 0);
	}
	
	/**
	 * Draw a single piece image on the board
	 * @param g
	 * @param x
	 * @param y
	 * @param img
	 */
	private void drawPieceImage(PathPainter g, int x, int y, Point img, boolean selected) {
		// Uses the offset tables directly: the canvas is already scaled by the render scale
		// passed to onPosition.
		double imgTop = marginX + columnOffsets[x];
		// For the selected piece, the model offsets are multiplied by the native board size, so
		// they act as fractions of the board; for example, offsetX 0.1 on a 416-wide board shifts
		// the image by 41.6 pixels.
		double imgLeft = marginY + rowOffsets[y];
		//offset the selected piece from the position on the board
		if (selected) {
			imgTop += model.getOffsetX() * boardWidth;
			imgLeft += model.getOffsetY() * boardHeight;
		}
		
		g.drawImage(
			img,
			imgTop,
			imgLeft);
	}
	
	/**
	 * Draw a piece of a specific type
	 * 
	 * @param g         graphics for the panel
	 * @param x         column number from the left edge
	 * @param y         row number from the top edge
	 */
	private void drawPieceAt(PathPainter g, int x, int y, ChessPiece piece, boolean selected) {		
		// EMPTY returns without drawing; every other kind uses the white image when the colour is
		// WHITE and the black image otherwise.
		Point img = null;
		switch (piece.getKind()) {
		case EMPTY:
			return;
		case KING:
			img = (piece.getColor() == Color.WHITE) ? whiteKingImage : blackKingImage;
			break;
		case QUEEN:
			img = (piece.getColor() == Color.WHITE) ? whiteQueenImage : blackQueenImage;
			break;
		case ROOK:
			img = (piece.getColor() == Color.WHITE) ? whiteRookImage : blackRookImage;
			break;
		case KNIGHT:
			img = (piece.getColor() == Color.WHITE) ? whiteKnightImage : blackKnightImage;
			break;
		case BISHOP:
			img = (piece.getColor() == Color.WHITE) ? whiteBishopImage : blackBishopImage;
			break;
		case PAWN:
			img = (piece.getColor() == Color.WHITE) ? whitePawnImage : blackPawnImage;
			break;
		}
		drawPieceImage(g, x, y, img, selected);
	}

	/**
	 * Draw the pieces whose selection state matches checkSelected
	 * @param g
	 * @param checkSelected
	 */
	private void drawPieces(PathPainter g, boolean checkSelected) {
		for (int x = 0; x < BOARD_WIDTH; x++) {
			for (int y = 0; y < BOARD_HEIGHT; y++) {
				// A square counts as selected only when the model has a selected square whose
				// column and row both equal x and y.
				boolean selected = 
						model.getSelectedSquare() != null &&
						model.getSelectedSquare().getColumn().equals(x) &&
						model.getSelectedSquare().getRow().equals(y);
				if (selected == checkSelected) {
					drawPieceAt(g, x, y, model.getSquare(x, y), selected);
				}
			}
		}
	}
	
	
	/**
	 * Two passes over the board let the selected piece be painted after, and therefore over, all
	 * the others.
	 */
	private void drawAllPieces(PathPainter g) {
		drawPieces(g, false);
		//draw the selected piece last to be on top
		drawPieces(g, true);
	}
	
	/**
	 * Strokes the outline at half opacity, then restores 255 so later drawing is opaque; the
	 * column+1 and row+1 lookups need indices below the last table entry.
	 */
	private void drawSquareHighlight(PathPainter g, MoveLocation square, Session.Color color) {
		g.setPaint(color);
		// half opacity
		g.setColor(127);
		
		g.strokeRect(columnOffsets[square.getColumn()],
				rowOffsets[square.getRow()],
				columnOffsets[square.getColumn()+1] + 1,
				rowOffsets[square.getRow()+1] + 1);
		
		g.setColor(255);
	}
	
	private void drawLastMove(PathPainter g) {
		if (model.getLastMove() != null) {
			drawSquareHighlight(g, model.getLastMove().getTo().getSquare(), greenHighlightColor);
		}
	}
	
	private void drawSelected(PathPainter g) {
		MoveLocation selected = model.getBlackHighlightSquare();
		if (selected != null) {
			drawSquareHighlight(g, selected, blackHighlightColor);
		}
	}
	
	private void drawCheck(PathPainter g) {
		MoveLocation selected = model.getRedHighlightSquare();
		if (selected != null) {
			drawSquareHighlight(g, selected, redHighlightColor);
		}
	}
	
	/**
	 * Order sets the layering: pieces cover the last-move and selection outlines, while the check
	 * outline is drawn after the pieces and stays visible.
	 */
	private void drawAll(PathPainter g) {
		drawBoard(g);
		drawLastMove(g);
		drawSelected(g);
		drawAllPieces(g);
		drawCheck(g);
	}
	
	@Override
	public void onPaint(PathPainter g) {
		drawAll(g);
	}

	/**
	 * Returns the native board image width, not the scaled one.
	 */
	public Double getWidth() {
		return boardWidth;
	}

	public Double getHeight() {
		return boardHeight;
	}

}
