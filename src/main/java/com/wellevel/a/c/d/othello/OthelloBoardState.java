/*
 * Holds the Othello position shown in a play room: a grid of colours where null means empty, the
 * last move, and the possible moves and colour of the pending turn. It owns the
 * OthelloBoardRenderer, which reads these fields back while painting, and exposes it as the canvas
 * listener and the board size. loadState rebuilds the grid from a snapshot, setTurn records a
 * pending turn, and placeMove applies a played move.
 */
package com.wellevel.a.c.d.othello;

import com.wellevel.ui.base.ImageFit;
import com.wellevel.chat.render.Session;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloMoveRecord;
import com.wellevel.game.othello.OthelloSnapshot;
import com.wellevel.game.othello.OthelloState;
import com.wellevel.playroom.message.MoveLocation;

import java.util.Collection;

public class OthelloBoardState
{
	private OthelloConstants.Color[][] cells;
	private OthelloMoveRecord lastMove;
	private Collection<OthelloState> possibleMoves;
	private OthelloConstants.Color currentPlayer;

	private OthelloBoardRenderer renderer;

	public OthelloBoardState(Session layout)
	{
		cells = new OthelloConstants.Color[OthelloConstants.ROWS][OthelloConstants.COLUMNS];
		renderer = new OthelloBoardRenderer(layout, this);
		// reset needs cells to be allocated already.
		reset();
	}

	public void reset()
	{
		for (int rowNum = 0; rowNum < OthelloConstants.ROWS; ++rowNum)
		{
			for (int colNum = 0; colNum < OthelloConstants.COLUMNS; ++colNum)
			{
				cells[rowNum][colNum] = null;
			}
		}
		// currentPlayer is left unchanged.
		lastMove = null;
		possibleMoves = null;
	}

	public void loadState(OthelloSnapshot snapshot)
	{
		reset();

		for (OthelloMoveRecord rec : snapshot.getMoveRecords())
		{
			// Each record colours one cell, and a later record for the same cell overwrites an
			// earlier one.
			cells[rec.getPlayer().getRow()][rec.getPlayer().getColumn()] = rec.getColor();
		}
	}
	public void setTurn(Collection<OthelloState> possibleMoves, OthelloConstants.Color currentPlayer)
	{
		this.possibleMoves = possibleMoves;
		this.currentPlayer = currentPlayer;
	}
	public void placeMove(OthelloState move, OthelloConstants.Color player)
	{
		cells[move.getPlayer().getRow()][move.getPlayer().getColumn()] = player;
		// Besides the placed cell, every location returned by getLegalMoves takes the mover's
		// colour.
		for (MoveLocation p : move.getLegalMoves())
		{
			cells[p.getRow()][p.getColumn()] = player;
		}

		lastMove = new OthelloMoveRecord(move.getPlayer(), player);
		// Clearing the list removes the move markers until the next setTurn.
		possibleMoves = null;
	}

	public OthelloConstants.Color getCell(Integer rowNum, Integer colNum)
	{
		return cells[rowNum][colNum];
	}
	public Collection<OthelloState> getPossibleMoves()
	{
		return possibleMoves;
	}
	public OthelloConstants.Color getCurrentPlayer()
	{
		return currentPlayer;
	}
	public ImageFit.FitListener getViewport()
	{
		return renderer;
	}
	public Double getWidth()
	{
		return renderer.getBoardWidth();
	}
	public Double getHeight()
	{
		return renderer.getBoardHeight();
	}
}
