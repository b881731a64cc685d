package com.wellevel.server;

import com.wellevel.checkers.CheckersConfig.CheckersEvent;
import com.wellevel.checkers.CheckersConfig.PieceKind;
import com.wellevel.checkers.CheckersGame;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): checkers. A location is (x, y) on 8x8; player 0
 * starts on rows y 5..7, player 1 on y 0..2, on the squares where x + y is odd. The legal moves
 * are every piece of the player to every free dark square; a move is relayed, then
 * ON_MOVE_COMPLETE.
 */
class CheckersPlugin extends PlayroomPlugin {
	private static final int SIZE = 8;

	CheckersPlugin() {
		super(GameType.CHECKERS);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new CheckersGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new CheckersGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		Integer[][] owners = new Integer[SIZE][SIZE];
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if ((x + y) % 2 == 1 && (y < 3 || y > 4)) {
					owners[x][y] = y > 4 ? 0 : 1;
				}
			}
		}
		table.board = owners;
		PlayroomSession status = gameMessage(CheckersEvent.ON_GAME_STATUS, table);
		status.writeNullFlag(owners);
		status.writeNullFlag(owners);
		status.writeInt(24);
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if (owners[x][y] != null) {
					status.writeNullFlag(owners);
					status.applyRange(new MoveLocation(x, y));
					status.writeNullFlag(owners);
					status.writeInt(owners[x][y]);
					status.writeEnum(PieceKind.REGULAR);
				}
			}
		}
		status.writeIntegers(clocks(table));
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		Integer[][] owners = (Integer[][]) table.board;
		List<MoveRecord> moves = new ArrayList<MoveRecord>();
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if (owners[x][y] != null && owners[x][y] == player) {
					for (int tx = 0; tx < SIZE; tx++) {
						for (int ty = 0; ty < SIZE; ty++) {
							if ((tx + ty) % 2 == 1 && owners[tx][ty] == null) {
								moves.add(new MoveRecord(new MoveLocation(x, y), null, new MoveLocation(tx, ty),
										PieceKind.REGULAR, PieceKind.REGULAR));
							}
						}
					}
				}
			}
		}
		CheckersGame request = (CheckersGame) gameMessage(CheckersEvent.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeNullFlag(moves);
		request.writeInt(moves.size());
		for (MoveRecord move : moves) {
			request.writeMoveRecord(move);
		}
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		CheckersGame request = (CheckersGame) message;
		request.readNullFlag();
		request.readInt();
		Table table = table(request.readString());
		Integer player = request.readInt();
		MoveRecord move = request.getMoveRecord();
		Integer msLeft = request.readInt();
		if (table == null || !table.playing || player != table.turn || table.seats[player] != client || move == null) {
			return;
		}
		Integer[][] owners = (Integer[][]) table.board;
		owners[move.getFrom().getX()][move.getFrom().getY()] = null;
		owners[move.getTo().getX()][move.getTo().getY()] = player;
		CheckersGame relay = (CheckersGame) gameMessage(CheckersEvent.ON_MOVE_PLAYED, table);
		relay.writeInt(player);
		relay.writeMoveRecord(move);
		relay.writeInt(msLeft);
		table.sendAll(relay);
		PlayroomSession complete = gameMessage(CheckersEvent.ON_MOVE_COMPLETE, table);
		complete.writeInt(player);
		played(table, player, msLeft, complete, 1 - player);
	}
}
