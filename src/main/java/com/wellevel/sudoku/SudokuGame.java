package com.wellevel.sudoku;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;

import java.util.Collection;

/**
 * Reads and writes sudoku records on a playroom session stream. Every record starts with its null
 * flag; a cell is location, value, visibility, player.
 */
public class SudokuGame extends PlayroomSession {
	public SudokuGame(NetMessage message) {
		// inclusive location bounds: rows 0..8, then columns 0..8
		super(message, 0, SudokuConstants.MAX_ROW - 1, 0, SudokuConstants.MAX_COLUMN - 1);
	}

	public SudokuGame(Boolean isObserver, Boolean isReady) {
		super(AppConstants.GameType.SUDOKU, isObserver, isReady);
	}

	public SudokuCell currentCell() {
		// A set null flag ends the record; nothing more of it is read.
		if (readNullFlag()) {
			return null;
		}
		// The read order must match the writer's: location, value, visibility, player.
		MoveLocation position = readMoveLocation();
		Integer value = readInt();
		SudokuConstants.CellVisibility visibility = readEnum(SudokuConstants.CellVisibility.class);
		Integer player = readInt();
		return new SudokuCell(position, value, visibility, player);
	}

	/**
	 * Order is the cells, then the players' clocks.
	 */
	public SudokuBoard currentBoard() {
		if (readNullFlag()) {
			return null;
		}
		// Each element goes through currentCell, so each carries its own null flag and may come
		// back null.
		Collection<SudokuCell> cells = readCollection(new NetMessage.ValueReader<SudokuCell>() {
			@Override
			public SudokuCell read() {
				return currentCell();
			}
		});
		Collection<Integer> clocks = readIntegers();
		return new SudokuBoard(cells, clocks);
	}

	public void writeMove(SudokuMove move) {
		// When writeNullFlag returns true, nothing follows the flag. Otherwise the cell comes
		// first, then the value.
		if (!writeNullFlag(move)) {
			applyRange(move.getCell());
			writeInt(move.getValue());
		}
	}

	/**
	 * Outcome, move number and reason as in every game end, then the two scores.
	 */
	@Override
	public GameEndInfo getGameEnd() {
		if (readNullFlag()) {
			return null;
		}
		PlayroomListener.GameOutcome outcome = readEnum(PlayroomListener.GameOutcome.class);
		Integer moveNumber = readInt();
		String reason = readString();
		// The scores follow the fields shared by every game end.
		Collection<Integer> scores = readIntegers();
		return new SudokuCellsUpdate(outcome, moveNumber, reason, scores);
	}
}
