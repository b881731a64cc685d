package com.wellevel.server;

import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemoryConstants.MessageType;
import com.wellevel.game.memory.MemoryGame;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): memory. A location is (row, column) on 6x6,
 * cards 1..18 twice, shuffled. The first card of a turn is shown (a half move: the player picks
 * again); the second is shown, then a pair goes to the player, who plays again, or both turn back
 * face down and the turn passes. The game ends when every pair is found, won by the player with
 * more pairs (a tie when equal). The scores sent at the end are the pairs of each player.
 */
class MemoryPlugin extends PlayroomPlugin {

	/** The cards, who found them, and the first card of the turn. */
	static class Board {
		final int[][] cards = new int[MemoryConstants.ROWS][MemoryConstants.COLUMNS];
		final Integer[][] owners = new Integer[MemoryConstants.ROWS][MemoryConstants.COLUMNS];
		MoveLocation first;
	}

	MemoryPlugin() {
		super(GameType.MEMORY);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new MemoryGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new MemoryGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		Board board = new Board();
		List<Integer> deck = new ArrayList<Integer>();
		for (int card = 1; card <= MemoryConstants.ROWS * MemoryConstants.COLUMNS / 2; card++) {
			deck.add(card);
			deck.add(card);
		}
		Collections.shuffle(deck);
		for (int i = 0; i < deck.size(); i++) {
			board.cards[i / MemoryConstants.COLUMNS][i % MemoryConstants.COLUMNS] = deck.get(i);
		}
		table.board = board;
		PlayroomSession status = gameMessage(MessageType.ON_GAME_STATUS, table);
		status.writeNullFlag(board);
		List<MoveLocation> all = new ArrayList<MoveLocation>();
		for (int row = 0; row < MemoryConstants.ROWS; row++) {
			for (int column = 0; column < MemoryConstants.COLUMNS; column++) {
				all.add(new MoveLocation(row, column));
			}
		}
		writeRecords(status, board, all, false);
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	/** Card records: location, card, face up, owner. */
	private static void writeRecords(PlayroomSession message, Board board, List<MoveLocation> cells, boolean faceUp) {
		message.writeNullFlag(cells);
		message.writeInt(cells.size());
		for (MoveLocation cell : cells) {
			message.writeNullFlag(cell);
			message.applyRange(cell);
			message.writeInt(board.cards[cell.getRow()][cell.getColumn()]);
			message.writeBoolean(faceUp || board.owners[cell.getRow()][cell.getColumn()] != null);
			message.writeInt(board.owners[cell.getRow()][cell.getColumn()]);
		}
	}

	@Override
	protected void requestMove(Table table, int player) {
		PlayroomSession request = gameMessage(MessageType.ON_MOVE_REQUEST, table);
		request.writeInt(player);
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
		Board board = (Board) table.board;
		PlayroomSession relay = gameMessage(MessageType.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.writeNullFlag(board);
		List<MoveLocation> shown = Collections.singletonList(cell);
		if (board.first == null) {
			board.first = cell;
			relay.writeBoolean(true);
			writeRecords(relay, board, shown, true);
			relay.writeNullFlag(null);
			relay.writeInt(msLeft);
			table.sendAll(relay);
			return;
		}
		MoveLocation first = board.first;
		board.first = null;
		boolean pair = board.cards[first.getRow()][first.getColumn()] == board.cards[cell.getRow()][cell.getColumn()];
		if (pair) {
			board.owners[first.getRow()][first.getColumn()] = player;
			board.owners[cell.getRow()][cell.getColumn()] = player;
		}
		relay.writeBoolean(false);
		writeRecords(relay, board, shown, true);
		if (pair) {
			relay.writeNullFlag(null);
		} else {
			List<MoveLocation> back = new ArrayList<MoveLocation>();
			back.add(first);
			back.add(cell);
			writeRecords(relay, board, back, false);
		}
		relay.writeInt(msLeft);
		List<Integer> scores = scores(board);
		boolean over = scores.get(0) + scores.get(1) == MemoryConstants.ROWS * MemoryConstants.COLUMNS / 2;
		played(table, player, msLeft, relay, over ? -1 : pair ? player : 1 - player);
		if (over) {
			endOnScores(table, scores.get(0), scores.get(1));
		}
	}

	/** The pairs of each player. */
	private static List<Integer> scores(Board board) {
		List<Integer> scores = new ArrayList<Integer>();
		for (int player = 0; player < 2; player++) {
			int count = 0;
			for (Integer[] row : board.owners) {
				for (Integer owner : row) {
					count += owner != null && owner == player ? 1 : 0;
				}
			}
			scores.add(count / 2);
		}
		return scores;
	}

	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeIntegers(scores((Board) table.board));
	}
}
