package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants.ServerEvent;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Message;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): connect 4; the legal moves are the lowest free
 * cell of each column (row 0 is the top). The game records of every game are asked for here.
 */
class Connect4Plugin extends GridPlugin {

	Connect4Plugin() {
		super(GameType.CONNECT4, Connect4Constants.HEIGHT, Connect4Constants.WIDTH, 4, ServerEvent.values());
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new Connect4Message(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new Connect4Message(roomLevel, playroomLevel);
	}

	@Override
	protected List<MoveLocation> legal(Integer[][] board) {
		List<MoveLocation> landing = new ArrayList<MoveLocation>();
		for (int column = 0; column < board[0].length; column++) {
			for (int row = board.length - 1; row >= 0; row--) {
				if (board[row][column] == null) {
					landing.add(new MoveLocation(row, column));
					break;
				}
			}
		}
		return landing;
	}
}
