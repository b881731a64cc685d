package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.pool.model.GameEvents.EventType;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.MoveEvents.MoveEventType;
import com.wellevel.pool.model.PoolGame;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.pool.model.physics.GameController;
import com.wellevel.pool.model.physics.ScratchBoard.Outcome;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;

/**
 * Part of the stand-in server (see StandInServer): 8-ball pool. The rack comes from the game's own
 * controller; the table kept is the one the shooter's client reports: its outcome ends the game
 * (won or lost by the player it names) or hands the turn to that player, who places the cue ball
 * after a scratch. Aiming updates are echoed to every user, the shooter included, and one follows
 * each move request so the shooter's controls show.
 */
class PoolPlugin extends SimulatedGamePlugin {

	PoolPlugin() {
		super(GameType.POOL);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new PoolGame(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new PoolGame(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		GameController rack = new GameController(null, null);
		rack.setTurn(0);
		sendStatus(table, rack.getSnapshot());
	}

	private void sendStatus(Table table, GameSnapshot snapshot) {
		table.board = new GameSnapshot(snapshot.getKind(), snapshot.getIndex(), snapshot.getEventTypes(), snapshot.getMoves(), clocks(table));
		PoolGame status = (PoolGame) gameMessage(EventType.ON_GAME_STATUS, table);
		status.applySnapshot((GameSnapshot) table.board);
		table.sendAll(status);
	}

	@Override
	protected void requestMove(Table table, int player) {
		GameSnapshot board = (GameSnapshot) table.board;
		double[] cue = { board.getMoves().iterator().next().getPoint().getOldRating(), board.getMoves().iterator().next().getPoint().getNewRating() };
		ShotParams shot = new ShotParams(board.getKind() == Outcome.CONTINUE_SCRATCH, cue[0], cue[1], 180.0, 0.5, 0.0, 0.0, false);
		PoolGame request = (PoolGame) gameMessage(EventType.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.writeProfile(shot);
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
		sendUpdate(table, shot);
	}

	private void sendUpdate(Table table, ShotParams shot) {
		PoolGame update = (PoolGame) gameMessage(EventType.ON_MOVE_UPDATED, table);
		update.writeProfile(shot);
		table.sendAll(update);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		PoolGame in = (PoolGame) message;
		MoveEventType event = in.readEnum(MoveEventType.class);
		final Table table = playing(client, in);
		if (table == null) {
			return;
		}
		switch (event) {
		case ON_MOVE_UPDATED:
			sendUpdate(table, in.buildShotParams());
			break;
		case ON_MOVE_PLAYED: {
			final int player = in.readInt();
			final ShotParams shot = in.buildShotParams();
			final Integer msLeft = in.readInt();
			relay(table, player, msLeft, mover -> {
				PoolGame played = (PoolGame) gameMessage(EventType.ON_MOVE_PLAYED, table);
				played.writeInt(player);
				played.writeProfile(shot);
				played.writeInt(msLeft);
				played.writeBoolean(mover);
				return played;
			});
			break;
		}
		default: {
			GameSnapshot board = in.buildSnapshot();
			sendStatus(table, board);
			if (board.getKind() == Outcome.GAME_OVER_WIN) {
				finish(table, board.getIndex());
			} else if (board.getKind() == Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK) {
				finish(table, 1 - board.getIndex());
			} else {
				giveTurn(table, board.getIndex());
			}
			break;
		}
		}
	}

	/** The pool outcome of a game won on the table; none for a resign, flag, tie or cancel. */
	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		GameSnapshot board = (GameSnapshot) table.board;
		message.writeEnum(outcome == GameOutcome.WIN_GAME ? board.getKind() : null);
	}
}
