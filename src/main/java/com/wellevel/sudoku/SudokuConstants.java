package com.wellevel.sudoku;

import com.wellevel.playroom.message.PlayroomListener;

/**
 * Server events of the sudoku game and the board's fixed sizes.
 */
public interface SudokuConstants extends PlayroomListener {
	public enum SudokuGameEvent {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}

	/**
	 * How a cell shows: HIDDEN still to be found, VISIBLE_FIXED a wrong guess revealed by the
	 * server, VISIBLE_GIVEN shown from the start, VISIBLE_PLAYER found by a player.
	 */
	public enum CellVisibility {
		HIDDEN, VISIBLE_FIXED, VISIBLE_GIVEN, VISIBLE_PLAYER
	}

	/**
	 * SudokuGame uses these minus one as inclusive location bounds, 0 to 8.
	 */
	public static final Integer MAX_COLUMN = 9;
	public static final Integer MAX_ROW = 9;
	/**
	 * Two players, so clocks and scores come in pairs.
	 */
	public static final Integer MAX_PLAYERS = 2;
}
