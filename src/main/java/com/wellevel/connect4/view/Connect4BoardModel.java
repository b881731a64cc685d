/*
 * Holds the client-side state of one Connect 4 board: a grid of player numbers, the last placed
 * pawn, the cells offered as legal moves and the end-of-game highlights. A server snapshot arrives
 * through loadBoard, which clears everything first, and single moves arrive through placeMove. The
 * renderer built in the constructor reads this state back through the getters when it paints, and
 * the width and height the model reports come from that renderer.
 */
package com.wellevel.connect4.view;

import com.wellevel.protocol.gameplay.games.connect4.BoardState;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.PlacedPawn;
import com.wellevel.chat.render.Session;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;

import java.lang.reflect.Array;
import java.util.Collection;

public class Connect4BoardModel
{
	/**
	 * Indexed [column][row] and sized WIDTH by HEIGHT; a null cell is empty, otherwise it holds
	 * the number of the player who owns it.
	 */
	private Integer[][] grid;
	private Collection<MoveLocation>possibleMoves;
	private PlacedPawn lastMove;
	private Collection<MoveLocation>highlights;
    private Connect4BoardRenderer renderer;

	public Connect4BoardModel (Session client, Session.Color[] pawnColors)
	{
		int[] dimensions = new int[] {Connect4Constants.WIDTH, Connect4Constants.HEIGHT};
		// Array.newInstance with the two dimensions builds an Integer[WIDTH][HEIGHT] array whose
		// cells all start as null.
		grid = (Integer[][]) Array.newInstance (Integer.class, dimensions);
		// The renderer keeps a reference to this model and reads its state through the getters
		// when it paints.
		renderer = new Connect4BoardRenderer (client, this, pawnColors);
		reset ();
	}
	
	public void reset ()
	{
		for (int x = 0; x < Connect4Constants.WIDTH; x++)
			for (int y = 0; y < Connect4Constants.HEIGHT; y++)
				grid[x][y] = null;
		lastMove = null;
		possibleMoves = null;
		highlights = null;
	}
	
	public void loadBoard (BoardState boardState)
	{
		// Clearing first makes a snapshot replace the whole board, including the last move,
		// offered moves and highlights, instead of merging into it.
		reset ();
		for (PlacedPawn o : boardState.getPawns ())
			grid[o.getLocation ().getColumn ()][o.getLocation ().getRow ()] = o.getPlayerNum ();
	}
	
	public void setPossibleMoves (Collection<MoveLocation> possibleMoves)
	{
		this.possibleMoves = possibleMoves;
	}
	
	public void placeMove (MoveLocation moveLocation, Integer playerNum)
	{
		grid[moveLocation.getColumn ()][moveLocation.getRow ()] = playerNum;
		lastMove = new PlacedPawn (moveLocation, playerNum);
		// Once a pawn lands, the offered moves are dropped, so their markers stop being drawn
		// until setPossibleMoves is called again.
		possibleMoves = null;
	}
	
	public Integer getCell (Integer column, Integer row)
	{
		// Returns null for an empty cell; indices outside WIDTH by HEIGHT throw
		// ArrayIndexOutOfBoundsException.
		return grid[column][row];
	}
	
	public PlacedPawn getLastMove ()
	{
		return lastMove;
	}
	
	public Collection<MoveLocation> getPossibleMoves ()
	{
		return possibleMoves;
	}

	public ImageFit.FitListener getRenderer() {
		return renderer;
	}

	public Double getWidth () {
		// This is the unscaled pixel width of the board image, measured by the renderer.
		return renderer.getWidth();
	}

	public Double getHeight () {
		return renderer.getHeight();
	}

	public Collection<MoveLocation> getHighlights() {
		return highlights;
	}

	public void setHighlights(Collection<MoveLocation> highlights) {
		this.highlights = highlights;
	}
}
