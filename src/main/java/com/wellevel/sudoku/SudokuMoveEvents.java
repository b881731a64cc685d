package com.wellevel.sudoku;

import com.wellevel.playroom.message.PlayroomRequests;

/**
 * Move requests of the sudoku game on top of the shared playroom requests.
 */
public interface SudokuMoveEvents extends PlayroomRequests {
	/**
	 * The sudoku move event, kept beside the shared playroom requests this interface extends.
	 */
	public enum MoveEventType {
		ON_MOVE_PLAYED
	}
}
