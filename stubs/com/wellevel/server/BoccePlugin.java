package com.wellevel.server;

import com.wellevel.bocce.model.BocceMessage;
import com.wellevel.bocce.model.GameEvents.EventType;
import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.MoveEvents.MoveEventType;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack.BallColor;
import com.wellevel.bocce.model.physics.BallRack.GameResult;
import com.wellevel.bocce.model.physics.BocceGame;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;

/**
 * Part of the stand-in server (see StandInServer): bocce. The field comes from the game's own
 * engine; the state kept is the one the thrower's client reports after each throw and after each
 * round's scoring: a win ends the game, else its turn is handed on. Every client, the thrower's
 * too, hears whose turn it is (its engine takes that player's next ball then), and the aiming
 * updates are echoed to all, one following each move request.
 */
class BoccePlugin extends SimulatedGamePlugin {

	BoccePlugin() {
		super(GameType.BOCCE);
	}

	@Override
	protected PlayroomSession read(NetMessage message) {
		return new BocceMessage(message);
	}

	@Override
	protected PlayroomSession create(Boolean roomLevel, Boolean playroomLevel) {
		return new BocceMessage(roomLevel, playroomLevel);
	}

	@Override
	protected void startGame(Table table) {
		BocceGame field = new BocceGame(null, null, new BallColor[] { BallColor.WHITE, BallColor.YELLOW });
		field.reset(0);
		sendStatus(table, field.buildState());
	}

	private void sendStatus(Table table, GameSnapshot state) {
		table.board = new GameSnapshot(state.getState(), state.getTurn(), state.getMove(), state.getMoves(), state.getRedBalls(), clocks(table));
		BocceMessage status = (BocceMessage) gameMessage(EventType.ON_GAME_STATUS, table);
		status.applyState((GameSnapshot) table.board);
		table.sendAll(status);
	}

	@Override
	protected void giveTurn(Table table, int player) {
		PlayroomSession turn = create(false, true);
		turn.writeEnum(ServerEvent.ON_PLAYER_TURN);
		turn.writeString(table.name);
		turn.writeInt(player);
		turn.writeInt(timeLeft(table));
		table.seats[player].send(turn);
		super.giveTurn(table, player);
	}

	@Override
	protected void requestMove(Table table, int player) {
		ShotData shot = new ShotData(BocceGame.PANEL_WIDTH, 0.0, 0.5, 0.5, false);
		BocceMessage request = (BocceMessage) gameMessage(EventType.ON_MOVE_REQUEST, table);
		request.writeInt(player);
		request.applyShot(shot);
		request.writeInt(timeLeft(table));
		table.seats[player].send(request);
		sendUpdate(table, shot);
	}

	private void sendUpdate(Table table, ShotData shot) {
		BocceMessage update = (BocceMessage) gameMessage(EventType.ON_MOVE_UPDATED, table);
		update.applyShot(shot);
		table.sendAll(update);
	}

	@Override
	protected void onGameMessage(Client client, PlayroomSession message) {
		BocceMessage in = (BocceMessage) message;
		MoveEventType event = in.readEnum(MoveEventType.class);
		final Table table = playing(client, in);
		if (table == null) {
			return;
		}
		switch (event) {
		case ON_MOVE_UPDATED:
			sendUpdate(table, in.buildShot());
			break;
		case ON_MOVE_PLAYED: {
			final int player = in.readInt();
			final ShotData shot = in.buildShot();
			final Integer msLeft = in.readInt();
			relay(table, player, msLeft, mover -> {
				BocceMessage played = (BocceMessage) gameMessage(EventType.ON_MOVE_PLAYED, table);
				played.writeInt(player);
				played.applyShot(shot);
				played.writeInt(msLeft);
				played.writeBoolean(mover);
				return played;
			});
			break;
		}
		default: {
			GameSnapshot state = in.buildState();
			sendStatus(table, state);
			if (state.getState() == GameResult.GAME_OVER_WIN) {
				java.util.Iterator<Integer> scores = state.getRedBalls().iterator();
				int first = scores.next(), second = scores.next();
				finish(table, first > second ? 0 : second > first ? 1 : -1);
			} else {
				giveTurn(table, state.getTurn());
			}
			break;
		}
		}
	}

	/** The two scores. */
	@Override
	protected void writeEndExtra(Table table, PlayroomSession message, GameOutcome outcome) {
		message.writeIntegers(((GameSnapshot) table.board).getRedBalls());
	}
}
