/*
 * Shared constants for the battleships game: the modes a listener reacts in, the minimum player
 * count, and a 10 by 10 board.
 */
package com.wellevel.battleships;

import com.wellevel.playroom.message.PlayroomListener;

public interface BattleshipsConfig extends PlayroomListener {
	public enum Mode {
		ON_GAME_STATUS,
		ON_MOVE_REQUEST,
		ON_MOVE_PLAYED
	}
	
	public final static Integer MIN_PLAYERS = 2;
	public final static Integer BOARD_HEIGHT = 10;
	public final static Integer BOARD_WIDTH = 10;
}
