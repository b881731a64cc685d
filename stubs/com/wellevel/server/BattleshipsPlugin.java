package com.wellevel.server;

import com.wellevel.battleships.BattleshipsConfig.Mode;
import com.wellevel.battleships.BattleshipsMessage;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.GameConfig.Phase;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.ai.ShipBoard;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;

/**
 * Part of the stand-in server (see StandInServer): battleships. The fleets come from the game's
 * own ShipBoard; the board kept is the one the shooter's client reports, whose width names the
 * player whose fleet is sunk and height the player to shoot next.
 */
class BattleshipsPlugin extends SimulatedGamePlugin {

	BattleshipsPlugin() {
		super(GameType.BATTLESHIPS);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new BattleshipsMessage(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new BattleshipsMessage(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		ShipBoard fleets = new ShipBoard(null, null);
		fleets.generateBoards();
		sendStatus(table, new BoardState(null, 0, fleets.getBoards(), null));
	}

	private void sendStatus(Table table, BoardState board) {
		table.board = new BoardState(board.getWidth(), board.getHeight(), board.getBoards(), clocks(table));
		PlayroomSession status = gameMessage(Mode.ON_GAME_STATUS, table);
		((BattleshipsMessage) status).writeBoardState((BoardState) table.board);
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		PlayroomSession request = gameMessage(Mode.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		BattleshipsMessage in = (BattleshipsMessage) message;
		Phase phase = in.readEnum(Phase.class);
		final Table table = playing(client, in);
		if (table == null) {
			return;
		}
		if (phase == Phase.ON_MOVE_PLAYED) {
			final int player = in.readInt();
			final Marker marker = in.readMarker();
			final Integer msLeft = in.readInt();
			relay(table, player, msLeft, mover -> {
				BattleshipsMessage played = (BattleshipsMessage) gameMessage(Mode.ON_MOVE_PLAYED, table);
				played.writeInt(player);
				played.writeMarker(marker);
				played.writeInt(msLeft);
				played.writeBoolean(mover);
				return played;
			});
		} else {
			BoardState board = in.readBoardState();
			sendStatus(table, board);
			if (board.getWidth() != null) {
				finish(table, 1 - board.getWidth());
			} else {
				giveTurn(table, board.getHeight());
			}
		}
	}
}
