package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import com.wellevel.sudoku.SudokuConstants;
import com.wellevel.sudoku.SudokuConstants.CellVisibility;
import com.wellevel.sudoku.SudokuConstants.SudokuGameEvent;
import com.wellevel.sudoku.SudokuGame;
import com.wellevel.sudoku.SudokuMoveEvents.MoveEventType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): sudoku. The server holds the solution (a valid
 * grid with its digits shuffled) and judges each guess: a right one is the guesser's and scores, a
 * wrong one is revealed as fixed. The turn alternates; the game ends when no cell is hidden, won
 * on the scores.
 */
class SudokuPlugin extends PlayroomPlugin {

	private static final int SIZE = SudokuConstants.MAX_ROW;

	/** A game: the solution, how each cell shows and who found it, and the scores. */
	private static class Grid {
		final int[][] solution = new int[SIZE][SIZE];
		final CellVisibility[][] shown = new CellVisibility[SIZE][SIZE];
		final Integer[][] finder = new Integer[SIZE][SIZE];
		final Integer[] scores = { 0, 0 };

		Grid() {
			List<Integer> digits = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
			Collections.shuffle(digits, AppConstants.getRandom());
			for (int row = 0; row < SIZE; row++) {
				for (int column = 0; column < SIZE; column++) {
					solution[row][column] = digits.get((row * 3 + row / 3 + column) % SIZE);
					shown[row][column] = AppConstants.getRandom().nextInt(9) < 5 ? CellVisibility.VISIBLE_GIVEN : CellVisibility.HIDDEN;
				}
			}
		}

		boolean solved() {
			for (CellVisibility[] row : shown) {
				if (Arrays.asList(row).contains(CellVisibility.HIDDEN)) {
					return false;
				}
			}
			return true;
		}
	}

	SudokuPlugin() {
		super(GameType.SUDOKU);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new SudokuGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new SudokuGame(roomLevel, playroomLevel);
	}

	private static void writeCell(PlayroomSession message, Grid grid, int row, int column) {
		message.writeNullFlag(grid);
		message.applyRange(new MoveLocation(row, column));
		message.writeInt(grid.solution[row][column]);
		message.writeEnum(grid.shown[row][column]);
		message.writeInt(grid.finder[row][column]);
	}

	@Override
	protected void startGame(Table table) {
		Grid grid = new Grid();
		table.board = grid;
		PlayroomSession status = gameMessage(SudokuGameEvent.ON_GAME_STATUS, table);
		status.writeNullFlag(grid);
		int shown = 0;
		for (CellVisibility[] row : grid.shown) {
			shown += SIZE - Collections.frequency(Arrays.asList(row), CellVisibility.HIDDEN);
		}
		status.writeNullFlag(grid);
		status.writeInt(shown);
		for (int row = 0; row < SIZE; row++) {
			for (int column = 0; column < SIZE; column++) {
				if (grid.shown[row][column] != CellVisibility.HIDDEN) {
					writeCell(status, grid, row, column);
				}
			}
		}
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		PlayroomSession request = gameMessage(SudokuGameEvent.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		message.readEnum(MoveEventType.class);
		Table table = table(message.readString());
		int player = message.readInt();
		MoveLocation cell = message.readNullFlag() ? null : message.readMoveLocation();
		Integer value = cell == null ? null : message.readInt();
		Integer msLeft = message.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || cell == null) {
			return;
		}
		Grid grid = (Grid) table.board;
		int row = cell.getRow(), column = cell.getColumn();
		if (grid.shown[row][column] != CellVisibility.HIDDEN) {
			return;
		}
		boolean right = value != null && value == grid.solution[row][column];
		grid.shown[row][column] = right ? CellVisibility.VISIBLE_PLAYER : CellVisibility.VISIBLE_FIXED;
		grid.finder[row][column] = player;
		if (right) {
			grid.scores[player]++;
		}
		PlayroomSession relay = gameMessage(SudokuGameEvent.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		writeCell(relay, grid, row, column);
		relay.writeInt(msLeft);
		boolean solved = grid.solved();
		played(table, player, msLeft, relay, solved ? -1 : 1 - player);
		if (solved) {
			endOnScores(table, grid.scores[0], grid.scores[1]);
		}
	}

	/** The two scores. */
	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeIntegers(Arrays.asList(((Grid) table.board).scores));
	}
}
