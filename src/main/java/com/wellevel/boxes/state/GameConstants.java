package com.wellevel.boxes.state;

import com.wellevel.playroom.message.PlayroomListener;

public interface GameConstants extends PlayroomListener{
	public enum GameEvent{
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}

	/**
	 * The grid is 9 columns by 8 rows; BoxGame passes 0..7 and 0..8 as the location bounds.
	 */
	public static final Integer LABEL_COUNT = 2;
	public static final Integer ROW_COUNT = 8;
	public static final Integer COLUMN_COUNT = 9;
}
