package com.wellevel.chess.play;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Session;
import com.wellevel.chess.ChessConfig.PieceType;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessPiece;
import com.wellevel.chess.ChessPlacement;
import com.wellevel.chess.ChessSnapshot;
import com.wellevel.playroom.message.MoveLocation;

import java.util.Collection;

import static com.wellevel.chess.ChessConfig.BOARD_HEIGHT;
import static com.wellevel.chess.ChessConfig.BOARD_WIDTH;

/**
 * Model class for distinguished references
 * to chess board properties
 *
 */
public class BoardModel {
	/**
	 * Indexed [column][row], sized BOARD_WIDTH by BOARD_HEIGHT.
	 */
	private ChessPiece[][] squares;
	private MoveLocation selectedSquare;
	private Boolean flipped;
	private BoardRenderer renderer;
	private ChessMove lastMove;
	private MoveLocation redHighlightSquare;
	private MoveLocation blackHighlightSquare;
	private double offsetX;
	private double offsetY;
	private Collection<ChessMove> moveHistory;
	
	public BoardModel(Session resources) {
		squares = new ChessPiece[BOARD_WIDTH][BOARD_HEIGHT];
		renderer = new BoardRenderer(resources, this);
		
		flipped = false;
		
		// Runs after the array exists; reset fills every cell, so no square is ever null.
		reset();
	}
	
	/**********************************************
	 * Clear pieces from squares
	 **********/
	public void reset() {
		for (int x = 0; x < BOARD_WIDTH; x++) {
			for (int y = 0; y < BOARD_HEIGHT; y++) {
				// Each square gets its own piece object, because applyMove changes kind and colour
				// in place and a shared object would change every square.
				squares[x][y] = new ChessPiece(null, PieceType.EMPTY);
			}
		}
		lastMove = null;
		// Cleared again by applyMove.
		moveHistory = null;
		
		selectedSquare = null;
		
		blackHighlightSquare = null;
		redHighlightSquare = null;
	}

	/**********************************************
	 * Load the piece placements
	 * and reset highlights
	 * @param record
	 **********/
	public void loadPosition(ChessSnapshot record) {
		// Squares not listed in the snapshot stay EMPTY after this reset.
		reset();
		
		for (ChessPlacement placement : record.getPlacements()) {
			// Changes the placement's own location object; loading the same snapshot again would
			// flip it back.
			flipSquare(placement.getSquare());
			squares[placement.getSquare().getColumn()][placement.getSquare().getRow()] = placement.getPiece();
		}
	}
	
	/**********************************************
	 * Apply a move starting and ending at the
	 * flipped coordinate values
	 * @param record
	 **********/
	public void applyMove(ChessMove record) {
		// Flips the record in place, so passing the same move twice, or one already run through
		// flipMoves, flips it back to the wrong squares.
		flipMove(record);
		
		// The origin square keeps its colour; only its kind becomes EMPTY.
		squares[record.getFrom().getSquare().getColumn()][record.getFrom().getSquare().getRow()].setKind(PieceType.EMPTY);
		squares[record.getTo().getSquare().getColumn()][record.getTo().getSquare().getRow()].setKind(record.getTo().getPiece().getKind());
		squares[record.getTo().getSquare().getColumn()][record.getTo().getSquare().getRow()].setColor(record.getTo().getPiece().getColor());
		if (record.getCaptured() != null) {
			squares[record.getCaptured().getColumn()][record.getCaptured().getRow()].setKind(PieceType.EMPTY);
		}
		// The rook takes the mover's colour on the square given by getRookSquare.
		if (record.getRookSquare() != null) {
			squares[record.getRookSquare().getColumn()][record.getRookSquare().getRow()].setKind(PieceType.ROOK);
			squares[record.getRookSquare().getColumn()][record.getRookSquare().getRow()].setColor(record.getTo().getPiece().getColor());
		}
		// Set on every move, so a move with no getCheckSquare clears the red highlight.
		redHighlightSquare = record.getCheckSquare();
		lastMove = record;
		moveHistory = null;
	}
	
	/**********************************************
	 * Choose whether squares are mirrored by
	 * column (true) or by row (false)
	 * @param b
	 **********/
	public void setFlipped(Boolean b) {
		flipped = b;
	}
	
	/**********************************************
	 * Transform move coordinates per display options
	 * @param moves
	 * @return
	 **********/
	public Collection<ChessMove> flipMoves(Collection<ChessMove> moves) {
		// Changes each move in place and returns the same collection.
		for (ChessMove move : moves) {
			flipMove(move);
		}
		return moves;
	}
	
	/**********************************************
	 * Mirror the integer index along the board height
	 * @param y
	 * @return
	 **********/
	private Integer mirror(Integer y) {
		// Always mirrors against BOARD_HEIGHT, even when it is used on a column.
		return BOARD_HEIGHT - 1 - y;
	}
	
	/**********************************************
	 * Simple square access
	 * @param x
	 * @param y
	 * @return
	 **********/
	public ChessPiece getSquare(Integer x, Integer y) {
		return squares[x][y];
	}
	
	/**********************************************
	 * Mirror the column if flipped, otherwise
	 * the row; null is passed through
	 * @param square
	 **********/
	public MoveLocation flipSquare(MoveLocation square) {
		if (square != null) {
			if (flipped) {
				square.setColumn(mirror(square.getColumn()));
			} else {
				square.setRow(mirror(square.getRow()));
			}
		}
		return square;
	}
	
	/**********************************************
	 * Flip move coordinates per display options
	 * @param move
	 **********/
	public ChessMove flipMove(ChessMove move) {
		flipSquare(move.getFrom().getSquare());
		flipSquare(move.getTo().getSquare());
		flipSquare(move.getCaptured());
		flipSquare(move.getRookSquare());
		flipSquare(move.getCheckSquare());
		return move;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public ChessMove getLastMove() {
		return lastMove;
	}

	public void setSelectedSquare(MoveLocation move) {
		this.selectedSquare = move;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}
	
	public ImageFit.FitListener getRenderer() {
		return renderer;
	}
	
	public void setBlackHighlightSquare(MoveLocation square) {
		blackHighlightSquare = square;
	}
	
	public Double getBoardWidth() {
		return renderer.getWidth();
	}
	
	public Double getBoardHeight() {
		return renderer.getHeight();
	}

	public MoveLocation getSelectedSquare() {
		return selectedSquare;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public MoveLocation getBlackHighlightSquare() {
		return blackHighlightSquare;
	}

	public MoveLocation getRedHighlightSquare() {
		return redHighlightSquare;
	}
}
