package com.wellevel.server;

import com.wellevel.game.tictactoe.TicTacToeConstants;
import com.wellevel.game.tictactoe.TicTacToeConstants.MessageType;
import com.wellevel.game.tictactoe.TicTacToeGame;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import java.util.ArrayList;
import java.util.List;

/** Part of the stand-in server (see StandInServer): tic-tac-toe; the legal moves are the free cells. */
class OxoPlugin extends GridPlugin {

	OxoPlugin() {
		super(GameType.OXO, TicTacToeConstants.ROWS, TicTacToeConstants.COLUMNS, 3, MessageType.values());
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new TicTacToeGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new TicTacToeGame(roomLevel, playroomLevel);
	}

	@Override
	protected List<MoveLocation> legal(Integer[][] board) {
		List<MoveLocation> free = new ArrayList<MoveLocation>();
		for (int row = 0; row < board.length; row++) {
			for (int column = 0; column < board[row].length; column++) {
				if (board[row][column] == null) {
					free.add(new MoveLocation(row, column));
				}
			}
		}
		return free;
	}
}
