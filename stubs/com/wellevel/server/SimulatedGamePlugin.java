package com.wellevel.server;

import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.server.StandInServer.Client;

/**
 * Part of the stand-in server (see StandInServer): what battleships, boxes, pool and bocce share
 * on the play room. Their clients run the move themselves: the server relays a played move to
 * every user with a trailing flag that is true for the mover's client alone, which then reports
 * the board (ON_MOVE_APPLIED); the server keeps that board, sends it to all as ON_GAME_STATUS with
 * the clocks filled in, and ends the game or hands the turn on as the board says.
 */
abstract class SimulatedGamePlugin extends PlayroomPlugin {

	/** One message of a played move, for one user: {@code mover} is the trailing flag. */
	interface Relay {
		PlayroomSession write(boolean mover);
	}

	SimulatedGamePlugin(GameType type) {
		super(type);
	}

	/** A played move: to every user of the room, the mover's client the one that applies it. */
	protected void relay(Table table, int player, Integer msLeft, Relay relay) {
		table.moves++;
		if (table.settings.getClockType() == ClockType.PER_GAME && msLeft != null) {
			table.clocks[player] = msLeft;
		}
		for (Client user : table.users) {
			user.send(relay.write(user == table.seats[player]));
		}
	}

	/** The game ends with the given player's win, or a tie when winner is negative. */
	protected void finish(Table table, int winner) {
		endGame(table, winner >= 0 ? GameOutcome.WIN_GAME : GameOutcome.TIE, winner);
	}

	/** The reading of a game message: its room, when the sender plays in it, else null. */
	protected Table playing(Client client, PlayroomSession message) {
		Table table = table(message.readString());
		return table != null && table.playing && table.seatOf(client) >= 0 ? table : null;
	}
}
