package com.wellevel.server;

import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloConstants.Color;
import com.wellevel.game.othello.OthelloConstants.MessageType;
import com.wellevel.game.othello.OthelloGame;
import com.wellevel.game.othello.OthelloState;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): othello. A location is (row, column); player 0
 * is black, player 1 white, four pawns in the middle at the start. The legal moves are the free
 * cells, with no pawn to flip; the scores sent at the end are the pawns of each player.
 */
class OthelloPlugin extends PlayroomPlugin {
	private static final Color[] COLORS = { Color.BLACK, Color.WHITE };

	OthelloPlugin() {
		super(GameType.OTHELLO);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new OthelloGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new OthelloGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		Color[][] board = new Color[OthelloConstants.ROWS][OthelloConstants.COLUMNS];
		board[3][3] = board[4][4] = Color.WHITE;
		board[3][4] = board[4][3] = Color.BLACK;
		table.board = board;
		PlayroomSession status = gameMessage(MessageType.ON_GAME_STATUS, table);
		status.writeNullFlag(board);
		List<Color> colors = new ArrayList<Color>();
		colors.add(COLORS[0]);
		colors.add(COLORS[1]);
		status.writeEnums(colors);
		status.writeNullFlag(board);
		status.writeInt(4);
		for (int row = 0; row < board.length; row++) {
			for (int column = 0; column < board[row].length; column++) {
				if (board[row][column] != null) {
					status.writeNullFlag(board);
					status.applyRange(new MoveLocation(row, column));
					status.writeEnum(board[row][column]);
				}
			}
		}
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		Color[][] board = (Color[][]) table.board;
		List<OthelloState> moves = new ArrayList<OthelloState>();
		for (int row = 0; row < board.length; row++) {
			for (int column = 0; column < board[row].length; column++) {
				if (board[row][column] == null) {
					moves.add(new OthelloState(new MoveLocation(row, column), new ArrayList<MoveLocation>()));
				}
			}
		}
		OthelloGame request = (OthelloGame) gameMessage(MessageType.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeNullFlag(moves);
		request.writeInt(moves.size());
		for (OthelloState move : moves) {
			request.writeProfile(move);
		}
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		OthelloGame request = (OthelloGame) message;
		request.readNullFlag();
		request.readInt();
		Table table = table(request.readString());
		Integer player = request.readInt();
		OthelloState move = request.createState();
		Integer msLeft = request.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || move == null) {
			return;
		}
		Color[][] board = (Color[][]) table.board;
		board[move.getPlayer().getRow()][move.getPlayer().getColumn()] = COLORS[player];
		OthelloGame relay = (OthelloGame) gameMessage(MessageType.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.writeProfile(move);
		relay.writeInt(msLeft);
		played(table, player, msLeft, relay, 1 - player);
	}

	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		List<Integer> scores = new ArrayList<Integer>();
		for (Color color : COLORS) {
			int count = 0;
			for (Color[] row : (Color[][]) table.board) {
				for (Color cell : row) {
					count += cell == color ? 1 : 0;
				}
			}
			scores.add(count);
		}
		message.writeIntegers(scores);
	}
}
