package com.wellevel.server;

import com.wellevel.boxes.state.BoardState;
import com.wellevel.boxes.state.Box;
import com.wellevel.boxes.state.BoxGame;
import com.wellevel.boxes.state.GameConstants;
import com.wellevel.boxes.state.GameConstants.GameEvent;
import com.wellevel.boxes.state.MoveEvents.MoveEvent;
import com.wellevel.boxes.state.Selection;
import com.wellevel.boxes.state.animation.Board;
import com.wellevel.boxes.state.animation.Board.CellColor;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): boxes. The board kept is the one the mover's
 * client reports (its score field names the player on turn, its lanes the two scores); the
 * colour queue is refilled to ten before it goes out. The legal moves are the lowest empty cell of
 * each column that is not full; a full board ends the game on the scores.
 */
class BoxesPlugin extends SimulatedGamePlugin {

	BoxesPlugin() {
		super(GameType.BOXES);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new BoxGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new BoxGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		List<Box> boxes = new ArrayList<Box>();
		for (int column = 0; column < GameConstants.COLUMN_COUNT; column++) {
			for (int row = 0; row < GameConstants.ROW_COUNT; row++) {
				boxes.add(new Box(new MoveLocation(row, column), CellColor.EMPTY));
			}
		}
		List<Integer> scores = new ArrayList<Integer>();
		scores.add(0);
		scores.add(0);
		sendStatus(table, new BoardState(Board.GameState.CONTINUE_NORMAL, 0, boxes, new ArrayList<CellColor>(), scores, null));
	}

	private void sendStatus(Table table, BoardState board) {
		// the game's own Board fills a queue of ten
		Board fresh = new Board(null, null);
		List<CellColor> colours = new ArrayList<CellColor>(board.getColors());
		for (Iterator<CellColor> more = fresh.getColorQueue().iterator(); colours.size() < 10;) {
			colours.add(more.next());
		}
		table.board = new BoardState(board.getBoard(), board.getScore(), board.getBoxes(), colours, board.getLanes(), clocks(table));
		BoxGame status = (BoxGame) gameMessage(GameEvent.ON_GAME_STATUS, table);
		status.writeState((BoardState) table.board);
		table.sendAll(status);
	}

	/** The lowest empty cell of each column that has one. */
	private List<Selection> free(Table table) {
		CellColor[][] cells = new CellColor[GameConstants.COLUMN_COUNT][GameConstants.ROW_COUNT];
		for (Box box : ((BoardState) table.board).getBoxes()) {
			cells[box.getCell().getColumn()][box.getCell().getRow()] = box.getKind();
		}
		List<Selection> free = new ArrayList<Selection>();
		for (int column = 0; column < cells.length; column++) {
			for (int row = cells[column].length - 1; row >= 0; row--) {
				if (cells[column][row] == CellColor.EMPTY) {
					free.add(new Selection(new MoveLocation(row, column)));
					break;
				}
			}
		}
		return free;
	}

	@Override
	protected void requestMove(Table table, int player) {
		BoxGame request = (BoxGame) gameMessage(GameEvent.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		List<Selection> free = free(table);
		request.writeNullFlag(free);
		request.writeInt(free.size());
		for (Selection cell : free) {
			request.addCell(cell);
		}
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		BoxGame in = (BoxGame) message;
		MoveEvent event = in.readEnum(MoveEvent.class);
		final Table table = playing(client, in);
		if (table == null) {
			return;
		}
		if (event == MoveEvent.ON_MOVE_PLAYED) {
			final int player = in.readInt();
			final Selection cell = in.takeCell();
			final Integer msLeft = in.readInt();
			relay(table, player, msLeft, mover -> {
				BoxGame played = (BoxGame) gameMessage(GameEvent.ON_MOVE_PLAYED, table);
				played.writeInt(player);
				played.addCell(cell);
				played.writeInt(msLeft);
				played.writeBoolean(mover);
				return played;
			});
		} else {
			BoardState board = in.takeState();
			sendStatus(table, board);
			if (board.getBoard() == Board.GameState.GAME_OVER || free(table).isEmpty()) {
				Iterator<Integer> scores = board.getLanes().iterator();
				int first = scores.next(), second = scores.next();
				finish(table, first > second ? 0 : second > first ? 1 : -1);
			} else {
				giveTurn(table, board.getScore());
			}
		}
	}

	/** The two scores. */
	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeIntegers(((BoardState) table.board).getLanes());
	}
}
