package com.wellevel.server;

import com.wellevel.chess.ChessConfig.ChessEvent;
import com.wellevel.chess.ChessConfig.ChessOutcome;
import com.wellevel.chess.ChessConfig.Color;
import com.wellevel.chess.ChessConfig.PieceType;
import com.wellevel.chess.ChessGame;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessPiece;
import com.wellevel.chess.ChessPlacement;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): chess. A location is (row, column); row 0 is
 * white's back rank (the client shows it at the bottom); player 0 is white, player 1 black. The legal moves are every piece of the
 * player to every square it does not hold itself; the result sent at the end is none (the game
 * ends by resign, tie, cancel or flag).
 */
class ChessPlugin extends PlayroomPlugin {
	private static final int SIZE = 8;
	private static final PieceType[] BACK = { PieceType.ROOK, PieceType.KNIGHT, PieceType.BISHOP, PieceType.QUEEN,
			PieceType.KING, PieceType.BISHOP, PieceType.KNIGHT, PieceType.ROOK };

	ChessPlugin() {
		super(GameType.CHESS);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new ChessGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new ChessGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		ChessPiece[][] board = new ChessPiece[SIZE][SIZE];
		for (int column = 0; column < SIZE; column++) {
			board[0][column] = new ChessPiece(Color.WHITE, BACK[column]);
			board[1][column] = new ChessPiece(Color.WHITE, PieceType.PAWN);
			board[6][column] = new ChessPiece(Color.BLACK, PieceType.PAWN);
			board[7][column] = new ChessPiece(Color.BLACK, BACK[column]);
		}
		table.board = board;
		ChessGame status = (ChessGame) gameMessage(ChessEvent.ON_GAME_STATUS, table);
		status.writeNullFlag(board);
		List<Color> colors = new ArrayList<Color>();
		colors.add(Color.WHITE);
		colors.add(Color.BLACK);
		status.writeEnums(colors);
		List<ChessPlacement> placements = placements(board);
		status.writeNullFlag(placements);
		status.writeInt(placements.size());
		for (ChessPlacement placement : placements) {
			status.writeParamList(placement);
		}
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	private static List<ChessPlacement> placements(ChessPiece[][] board) {
		List<ChessPlacement> placements = new ArrayList<ChessPlacement>();
		for (int row = 0; row < SIZE; row++) {
			for (int column = 0; column < SIZE; column++) {
				if (board[row][column] != null) {
					placements.add(new ChessPlacement(new MoveLocation(row, column), board[row][column]));
				}
			}
		}
		return placements;
	}

	@Override
	protected void requestMove(Table table, int player) {
		ChessPiece[][] board = (ChessPiece[][]) table.board;
		Color own = player == 0 ? Color.WHITE : Color.BLACK;
		List<ChessMove> moves = new ArrayList<ChessMove>();
		for (ChessPlacement from : placements(board)) {
			if (from.getPiece().getColor() == own) {
				for (int row = 0; row < SIZE; row++) {
					for (int column = 0; column < SIZE; column++) {
						if (board[row][column] == null || board[row][column].getColor() != own) {
							moves.add(new ChessMove(from, new ChessPlacement(new MoveLocation(row, column), from.getPiece()),
									null, null, null));
						}
					}
				}
			}
		}
		ChessGame request = (ChessGame) gameMessage(ChessEvent.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeNullFlag(moves);
		request.writeInt(moves.size());
		for (ChessMove move : moves) {
			request.applyMove(move);
		}
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		ChessGame request = (ChessGame) message;
		request.readNullFlag();
		request.readInt();
		Table table = table(request.readString());
		Integer player = request.readInt();
		ChessMove move = request.getMove();
		Integer msLeft = request.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || move == null) {
			return;
		}
		ChessPiece[][] board = (ChessPiece[][]) table.board;
		board[move.getFrom().getSquare().getRow()][move.getFrom().getSquare().getColumn()] = null;
		board[move.getTo().getSquare().getRow()][move.getTo().getSquare().getColumn()] = move.getTo().getPiece();
		ChessGame relay = (ChessGame) gameMessage(ChessEvent.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.applyMove(move);
		relay.writeInt(msLeft);
		played(table, player, msLeft, relay, 1 - player);
	}

	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeEnum((ChessOutcome) null);
	}
}
