package com.wellevel.server;

import com.wellevel.game.tictactoe.TicTacToeConstants;
import com.wellevel.game.tictactoe.TicTacToeConstants.MessageType;
import com.wellevel.game.tictactoe.TicTacToeGame;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): tic-tac-toe on the shared play room. A move is
 * a cell (row, column); the legal moves are the free cells; a full board is a tie.
 */
class OxoPlugin extends PlayroomPlugin {

	OxoPlugin() {
		super(GameType.OXO);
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
	protected void startGame(Table table) {
		Integer[][] board = new Integer[TicTacToeConstants.ROWS][TicTacToeConstants.COLUMNS];
		table.board = board;
		PlayroomSession status = gameMessage(MessageType.ON_GAME_STATUS, table);
		status.writeNullFlag(board);
		List<int[]> taken = new ArrayList<int[]>();
		status.writeNullFlag(taken);
		status.writeInt(taken.size());
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	private List<MoveLocation> free(Table table) {
		Integer[][] board = (Integer[][]) table.board;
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

	@Override
	protected void requestMove(Table table, int player) {
		PlayroomSession request = gameMessage(MessageType.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.applyRanges(free(table));
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		message.readEnum(MessageType.class);
		Table table = table(message.readString());
		Integer player = message.readInt();
		MoveLocation cell = message.readMoveLocation();
		Integer msLeft = message.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || cell == null) {
			return;
		}
		((Integer[][]) table.board)[cell.getRow()][cell.getColumn()] = player;
		PlayroomSession relay = gameMessage(MessageType.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.applyRange(cell);
		relay.writeInt(msLeft);
		boolean full = free(table).isEmpty();
		played(table, player, msLeft, relay, full ? -1 : 1 - player);
		if (full) {
			endGame(table, GameOutcome.TIE, -1);
		}
	}

	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.applyRanges(new ArrayList<MoveLocation>());
	}
}
