/*
 * Holds the client-side model of one tic-tac-toe board: a ROWS by COLUMNS grid of Integer marks
 * where null means empty, plus the last move, the coordinates offered for selection and those to
 * highlight. It creates and owns the BoardPainter that renders it, and the painter reads cells and
 * highlighted coordinates back on every paint. Changes therefore show only after the canvas is
 * refreshed.
 */
package com.wellevel.oxo.client;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.game.tictactoe.TicTacToeConstants;
import com.wellevel.game.tictactoe.TicTacToeMoveRecord;
import com.wellevel.game.tictactoe.TicTacToeSnapshot;

import java.lang.reflect.Array;
import java.util.Collection;

public class BoardState
{
	private TicTacToeMoveRecord lastMove;
	private Collection<MoveLocation> selectableCoords;
	private Collection<MoveLocation> highlightedCoords;
	private Integer[][] cells; // null = unset, 0, 1, ...
	
	private BoardPainter painter;
	
	public BoardState(Session context, Color[] colors)
	{
		int[] dims = { TicTacToeConstants.ROWS, TicTacToeConstants.COLUMNS };
		
		// Reflective allocation builds every row, and each entry starts as null.
		cells = (Integer[][]) Array.newInstance(Integer.class, dims);
				
		painter = new BoardPainter(context, this, colors);

		clearBoard();
	}
	
	public void clearBoard()
	{
		for (int i = 0; i < TicTacToeConstants.ROWS; i++) {
			for (int n = 0; n < TicTacToeConstants.COLUMNS; n++) {
				cells[i][n] = null;
			}			
		}
		
		lastMove = null;
		selectableCoords = null;
		highlightedCoords = null;
	}
	
	public void loadBoard(TicTacToeSnapshot shot)
	{
		// Clearing first leaves cells absent from the snapshot empty and drops old highlights and
		// selections.
		clearBoard();
		
		for (TicTacToeMoveRecord move : shot.getMoveRecords()) {
			MoveLocation location = move.getPlayer();
			// Each record gives the cell through getPlayer and the stored mark value through
			// getPosition.
			cells[location.getRow()][location.getColumn()] = move.getPosition();
		}
	}
	
	public void setSelectableCoords(Collection<MoveLocation> coords)
	{
		selectableCoords = coords;
	}
	
	public void placeMark(MoveLocation coord, Integer player)
	{
		// Overwrites any existing mark without checking it; the player value becomes the mark and
		// palette index.
		cells[coord.getRow()][coord.getColumn()] = player;
		lastMove = new TicTacToeMoveRecord(coord, player);
		selectableCoords = null;
	}
	
	public Integer getCell(Integer row, Integer col)
	{
		return cells[row][col];
	}
	
	public ImageFit.FitListener getPainter()
	{
		return painter;
	}
	
	public Double getBoardWidth()
	{
		return painter.getWidth();
	}
	
	public Double getBoardHeight()
	{
		return painter.getHeight();
	}
	
	public Collection<MoveLocation> getHighlightedCoords()
	{
		return highlightedCoords;
	}
	
	public void setHighlightedCoords(Collection<MoveLocation> coords)
	{
		highlightedCoords = coords;
	}
}
