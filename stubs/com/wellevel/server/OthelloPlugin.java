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
 * cells that flip at least one pawn, with the pawns they flip; a player with no legal move passes,
 * and when neither has one the game ends, won by the one with more pawns (a tie when equal). The
 * scores sent at the end are the pawns of each player.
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

	/** The pawns a pawn of {@code color} put at (row, column) flips. */
	private static List<MoveLocation> flips(Color[][] board, int row, int column, Color color) {
		List<MoveLocation> flips = new ArrayList<MoveLocation>();
		for (int dr = -1; dr <= 1; dr++) {
			for (int dc = -1; dc <= 1; dc++) {
				List<MoveLocation> run = new ArrayList<MoveLocation>();
				int r = row + dr, c = column + dc;
				for (; (dr != 0 || dc != 0) && inside(r, c) && board[r][c] != null && board[r][c] != color; r += dr, c += dc) {
					run.add(new MoveLocation(r, c));
				}
				if (inside(r, c) && board[r][c] == color) {
					flips.addAll(run);
				}
			}
		}
		return flips;
	}

	private static boolean inside(int row, int column) {
		return row >= 0 && row < OthelloConstants.ROWS && column >= 0 && column < OthelloConstants.COLUMNS;
	}

	/** The legal moves of a player: the free cells that flip at least one pawn, with those pawns. */
	private static List<OthelloState> moves(Color[][] board, int player) {
		List<OthelloState> moves = new ArrayList<OthelloState>();
		for (int row = 0; row < board.length; row++) {
			for (int column = 0; column < board[row].length; column++) {
				List<MoveLocation> flips = flips(board, row, column, COLORS[player]);
				if (board[row][column] == null && !flips.isEmpty()) {
					moves.add(new OthelloState(new MoveLocation(row, column), flips));
				}
			}
		}
		return moves;
	}

	@Override
	protected void requestMove(Table table, int player) {
		List<OthelloState> moves = moves((Color[][]) table.board, player);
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
		MoveLocation cell = move.getPlayer();
		List<MoveLocation> flips = flips(board, cell.getRow(), cell.getColumn(), COLORS[player]);
		board[cell.getRow()][cell.getColumn()] = COLORS[player];
		for (MoveLocation flip : flips) {
			board[flip.getRow()][flip.getColumn()] = COLORS[player];
		}
		OthelloGame relay = (OthelloGame) gameMessage(MessageType.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.writeProfile(new OthelloState(cell, flips));
		relay.writeInt(msLeft);
		int next = !moves(board, 1 - player).isEmpty() ? 1 - player : !moves(board, player).isEmpty() ? player : -1;
		played(table, player, msLeft, relay, next);
		if (next < 0) {
			List<Integer> scores = scores(board);
			endOnScores(table, scores.get(0), scores.get(1));
		}
	}

	/** The pawns of each player. */
	private static List<Integer> scores(Color[][] board) {
		List<Integer> scores = new ArrayList<Integer>();
		for (Color color : COLORS) {
			int count = 0;
			for (Color[] row : board) {
				for (Color cell : row) {
					count += cell == color ? 1 : 0;
				}
			}
			scores.add(count);
		}
		return scores;
	}

	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeIntegers(scores((Color[][]) table.board));
	}
}
