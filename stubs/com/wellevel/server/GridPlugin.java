package com.wellevel.server;

import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): a game on the shared play room whose move is
 * one cell (row, column) taken by the player, as tic-tac-toe and connect 4. Snapshot: the taken
 * cells with their owner, then the clocks; the legal moves: {@link #legal}; a line of
 * {@code length} cells wins for the mover, and a board with no legal move left ends in a tie.
 * Events: ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED, in that order.
 */
abstract class GridPlugin extends PlayroomPlugin {
	private final int rows, columns, length;
	private final Enum<?>[] events;

	GridPlugin(GameType type, int rows, int columns, int length, Enum<?>[] events) {
		super(type);
		this.rows = rows;
		this.columns = columns;
		this.length = length;
		this.events = events;
	}

	/** The cells a player may take on this board, indexed [row][column], null when free. */
	protected abstract List<MoveLocation> legal(Integer[][] board);

	@Override
	protected void startGame(Table table) {
		table.board = new Integer[rows][columns];
		PlayroomSession status = gameMessage(events[0], table);
		status.writeNullFlag(table.board);
		status.writeNullFlag(table.board);
		status.writeInt(0);
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		PlayroomSession request = gameMessage(events[1], table);
		request.writeInt(player);
		request.applyRanges(legal((Integer[][]) table.board));
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		message.readNullFlag();
		message.readInt();
		Table table = table(message.readString());
		Integer player = message.readInt();
		MoveLocation cell = message.readMoveLocation();
		Integer msLeft = message.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || cell == null) {
			return;
		}
		Integer[][] board = (Integer[][]) table.board;
		board[cell.getRow()][cell.getColumn()] = player;
		PlayroomSession relay = gameMessage(events[2], table);
		relay.writeInt(player);
		relay.applyRange(cell);
		relay.writeInt(msLeft);
		boolean won = line(board) != null, over = won || legal(board).isEmpty();
		played(table, player, msLeft, relay, over ? -1 : 1 - player);
		if (over) {
			endGame(table, won ? GameOutcome.WIN_GAME : GameOutcome.TIE, won ? player : -1);
		}
	}

	/** The first {@code length} cells in a row (across, down or diagonal) of one player, or null. */
	private List<MoveLocation> line(Integer[][] board) {
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				for (int[] step : new int[][] { { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, -1 } }) {
					List<MoveLocation> cells = new ArrayList<MoveLocation>();
					for (int r = row, c = column; cells.size() < length && r < rows && c >= 0 && c < columns
							&& board[row][column] != null && board[row][column].equals(board[r][c]); r += step[0], c += step[1]) {
						cells.add(new MoveLocation(r, c));
					}
					if (cells.size() == length) {
						return cells;
					}
				}
			}
		}
		return null;
	}

	/** The winning cells of a game won on the board; no list (null) for any other end. */
	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.applyRanges(outcome == GameOutcome.WIN_GAME ? line((Integer[][]) table.board) : null);
	}
}
